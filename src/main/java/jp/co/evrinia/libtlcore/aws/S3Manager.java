/*
 * Uploads and deletes S3 objects using the credentials set up by AWSCoreManager.configure, and
 * reports each outcome to native code by callback ID. Each public method builds a fresh client and
 * request on the calling thread, then runs the network call in an AsyncTask on the serial
 * executor, so these operations run one at a time in submission order. The native callback gets an
 * empty error message on success and the exception message on failure. If no credentials provider
 * exists, the callback fires at once on the calling thread with a fixed message.
 */
package jp.co.evrinia.libtlcore.aws;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;

/**
 * S3マネージャー
 */
public class S3Manager {

    private S3Manager() {
    }

    /**
     * S3へのデータのアップロード
     * @param callbackId  コールバックID
     * @param bucketName  バケット名
     * @param key         キー
     * @param contentType コンテンツタイプ
     * @param cacheControl キャッシュコントロール
     * @param acl          CannedACL
     * @param path         アップロードするファイルのパス
     */
    public static void putObject(
            final int callbackId,
            final String bucketName,
            final String key,
            final String contentType,
            final String cacheControl,
            final String acl,
            final String path) {
        Log.d("TLCORE_AWS", String.format("S3Manager#putObject(%d, %s, %s, %s, %s, %s, %s)", callbackId, bucketName, key, contentType, cacheControl, acl, path));

        // Null here means AWSCoreManager.configure has not yet produced a credentials provider.
        final AmazonS3Client client = S3Manager.createClient();
        if (client == null) {
            nativeCallbackPutObject(callbackId, "Failed to find AWS S3 Client.");
            return;
        }
        // Only the File is recorded now; its contents are read when putObject runs on the
        // background thread.
        final PutObjectRequest request = new PutObjectRequest(bucketName, key, new File(path));
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(contentType);
        metadata.setCacheControl(cacheControl);
        request.setMetadata(metadata);
        // The ACL string is mapped through toCannedAcl; a string outside its six names gives null.
        request.setCannedAcl(toCannedAcl(acl));

        // The native callback is invoked on this background thread, not on the caller's thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    client.putObject(request);
                    // An empty string signals success to the native side.
                    nativeCallbackPutObject(callbackId, "");
                } catch (Exception e) {
                    nativeCallbackPutObject(callbackId, e.getMessage());
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * S3へのデータのアップロード
     * @param callbackId  コールバックID
     * @param bytes       アップロードするバイナリデータ
     * @param bucketName  バケット名
     * @param key         キー
     * @param contentType コンテンツタイプ
     * @param cacheControl キャッシュコントロール
     * @param acl          CannedACL
     */
    public static void putObject(
            final int callbackId,
            final ByteBuffer bytes,
            final String bucketName,
            final String key,
            final String contentType,
            final String cacheControl,
            final String acl) {
        Log.d("TLCORE_AWS", String.format("S3Manager#putObject(%d, ByteBuffer, %s, %s, %s, %s, %s)", callbackId, bucketName, key, contentType, cacheControl, acl));

        final AmazonS3Client client = S3Manager.createClient();
        if (client == null) {
            nativeCallbackPutObject(callbackId, "Failed to find AWS S3 Client.");
            return;
        }
        // The buffer's bytes are copied out before the request is built, so the upload does not
        // read the buffer after this point.
        byte[] byteArray = S3Manager.toByteArray(bytes);

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(contentType);
        metadata.setCacheControl(cacheControl);
        // Setting the length up front tells the SDK how many bytes the stream holds.
        metadata.setContentLength(byteArray.length);
        final PutObjectRequest request = new PutObjectRequest(bucketName, key, new ByteArrayInputStream(byteArray), metadata);
        request.setCannedAcl(toCannedAcl(acl));

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    client.putObject(request);
                    nativeCallbackPutObject(callbackId, "");
                } catch (Exception e) {
                    nativeCallbackPutObject(callbackId, e.getMessage());
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * バイナリデータをバイト配列に変換する
     * @param buf バイナリデータ
     * @return 変換後のバイト配列
     */
    private static byte[] toByteArray(ByteBuffer buf) {
        // Sizes the array by limit() and reads that many bytes from the current position, so the
        // buffer must start at position zero. With limit 10 and position 0 it copies 10 bytes and
        // leaves the position at 10. With position 4 only 6 bytes remain, and get throws
        // BufferUnderflowException.
        byte[] array = new byte[buf.limit()];
        buf.get(array);
        return array;
    }

    /**
     * 指定されたオブジェクトの削除
     * @param callbackId コールバックID
     * @param bucketName バケット名
     * @param key        キー
     */
    public static void deleteObject(final int callbackId, final String bucketName, final String key) {
        Log.d("TLCORE_AWS", String.format("S3Manager#deleteObject(%d, %s, %s)", callbackId, bucketName, key));

        final AmazonS3Client client = S3Manager.createClient();
        if (client == null) {
            nativeCallbackDeleteObject(callbackId, "Failed to find AWS S3 Client.");
            return;
        }
        // Deletion uses the same serial executor, so it runs after any upload queued before it.
        final DeleteObjectRequest request = new DeleteObjectRequest(bucketName, key);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    client.deleteObject(request);
                    nativeCallbackDeleteObject(callbackId, "");
                } catch (Exception e) {
                    nativeCallbackDeleteObject(callbackId, e.getMessage());
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * CannedACLの取得
     * @param acl 指定したACL
     * @return CannedACL
     */
    private static CannedAccessControlList toCannedAcl(String acl) {
        // Matches the exact lowercase S3 canned ACL names; a null acl makes equals throw
        // NullPointerException.
        if (acl.equals("private")) {
            return CannedAccessControlList.Private;
        } else if (acl.equals("public-read")) {
            return CannedAccessControlList.PublicRead;
        } else if (acl.equals("public-read-write")) {
            return CannedAccessControlList.PublicReadWrite;
        } else if (acl.equals("authenticated-read")) {
            return CannedAccessControlList.AuthenticatedRead;
        } else if (acl.equals("bucket-owner-read")) {
            return CannedAccessControlList.BucketOwnerRead;
        } else if (acl.equals("bucket-owner-full-control")) {
            return CannedAccessControlList.BucketOwnerFullControl;
        }
        return null;
    }

    /**
     * リクエストクライアントを作成
     * @return AmazonS3Client
     */
    private static AmazonS3Client createClient() {
        // Uses AWSCoreManager's static provider; a new client is created on every call.
        if (AWSCoreManager.credentialsProvider == null) {
            return null;
        }
        return new AmazonS3Client(AWSCoreManager.credentialsProvider);
    }

    /**
     * 指定されたオブジェクトの削除コールバック
     * @param callbackId   コールバックID
     * @param errorMessage エラーメッセージ
     */
    public static native void nativeCallbackDeleteObject(int callbackId, String errorMessage);

    /**
     * S3へのデータのアップロードコールバック
     * @param callbackId   コールバックID
     * @param errorMessage エラーメッセージ
     */
    public static native void nativeCallbackPutObject(int callbackId, String errorMessage);
}

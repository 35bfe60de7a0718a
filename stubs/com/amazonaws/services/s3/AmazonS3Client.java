// Stand-in for the AWS S3 client (com.amazonaws.services.s3): a small working in-process replacement that
// keeps each object's bytes, metadata and ACL under bucket/key.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AmazonS3Client {
    private static final Map<String, StoredObject> objects = new ConcurrentHashMap<>();

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    /** What is stored under bucket/key, or null. */
    public static StoredObject getStoredObject(String bucketName, String key) {
        return objects.get(bucketName + "/" + key);
    }

    public void putObject(PutObjectRequest request) throws IOException {
        // A missing file fails with FileNotFoundException's message, which names the path.
        try (InputStream in = request.getFile() != null ? new FileInputStream(request.getFile()) : request.getInputStream()) {
            objects.put(request.getBucketName() + "/" + request.getKey(),
                    new StoredObject(in.readAllBytes(), request.getMetadata(), request.getCannedAcl()));
        }
    }

    /** As S3 does, deleting a key that holds nothing succeeds. */
    public void deleteObject(DeleteObjectRequest request) {
        objects.remove(request.getBucketName() + "/" + request.getKey());
    }

    public static final class StoredObject {
        public final byte[] bytes;
        public final ObjectMetadata metadata;
        public final CannedAccessControlList acl;

        StoredObject(byte[] bytes, ObjectMetadata metadata, CannedAccessControlList acl) {
            this.bytes = bytes;
            this.metadata = metadata;
            this.acl = acl;
        }
    }
}

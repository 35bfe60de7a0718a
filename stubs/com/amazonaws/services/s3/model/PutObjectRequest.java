// Stand-in for the AWS S3 upload request (com.amazonaws.services.s3.model): bytes from a file or a stream.
package com.amazonaws.services.s3.model;

import com.amazonaws.AmazonWebServiceRequest;

import java.io.File;
import java.io.InputStream;

public class PutObjectRequest extends AmazonWebServiceRequest {
    private final String bucketName;
    private final String key;
    private final File file;
    private final InputStream inputStream;
    private ObjectMetadata metadata;
    private CannedAccessControlList cannedAcl;

    public PutObjectRequest(String bucketName, String key, File file) {
        this(bucketName, key, file, null, null);
    }

    public PutObjectRequest(String bucketName, String key, InputStream input, ObjectMetadata metadata) {
        this(bucketName, key, null, input, metadata);
    }

    private PutObjectRequest(String bucketName, String key, File file, InputStream input, ObjectMetadata metadata) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
        this.inputStream = input;
        this.metadata = metadata;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public CannedAccessControlList getCannedAcl() {
        return cannedAcl;
    }

    public void setCannedAcl(CannedAccessControlList cannedAcl) {
        this.cannedAcl = cannedAcl;
    }
}

// Stand-in for the AWS S3 delete request (com.amazonaws.services.s3.model).
package com.amazonaws.services.s3.model;

import com.amazonaws.AmazonWebServiceRequest;

public class DeleteObjectRequest extends AmazonWebServiceRequest {
    private final String bucketName;
    private final String key;

    public DeleteObjectRequest(String bucketName, String key) {
        this.bucketName = bucketName;
        this.key = key;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }
}

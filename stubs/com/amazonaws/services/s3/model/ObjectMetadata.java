// Stand-in for the AWS S3 object metadata (com.amazonaws.services.s3.model), kept with a stored object.
package com.amazonaws.services.s3.model;

public class ObjectMetadata {
    private String contentType;
    private String cacheControl;
    private long contentLength;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setCacheControl(String cacheControl) {
        this.cacheControl = cacheControl;
    }

    public String getCacheControl() {
        return cacheControl;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}

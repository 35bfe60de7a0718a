// Stand-in for the AWS SNS request that makes a platform endpoint (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

import com.amazonaws.AmazonWebServiceRequest;

import java.util.Map;

public class CreatePlatformEndpointRequest extends AmazonWebServiceRequest {
    private String platformApplicationArn;
    private String token;
    private String customUserData;
    private Map<String, String> attributes;

    public String getPlatformApplicationArn() {
        return platformApplicationArn;
    }

    public void setPlatformApplicationArn(String platformApplicationArn) {
        this.platformApplicationArn = platformApplicationArn;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCustomUserData() {
        return customUserData;
    }

    public void setCustomUserData(String customUserData) {
        this.customUserData = customUserData;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}

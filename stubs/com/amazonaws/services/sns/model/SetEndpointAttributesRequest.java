// Stand-in for the AWS SNS request that sets a platform endpoint's attributes (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

import com.amazonaws.AmazonWebServiceRequest;

import java.util.Map;

public class SetEndpointAttributesRequest extends AmazonWebServiceRequest {
    private String endpointArn;
    private Map<String, String> attributes;

    public String getEndpointArn() {
        return endpointArn;
    }

    public void setEndpointArn(String endpointArn) {
        this.endpointArn = endpointArn;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}

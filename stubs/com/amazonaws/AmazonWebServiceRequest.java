// Stand-in for the AWS SDK's request base class (com.amazonaws), part of the in-process AWS replacement.
package com.amazonaws;

/**
 * Empty, unlike the SDK's class.
 */
public abstract class AmazonWebServiceRequest {
}

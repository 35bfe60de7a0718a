// Stand-in for the AWS SDK's async callback (com.amazonaws.handlers), called on the client's background thread.
package com.amazonaws.handlers;

import com.amazonaws.AmazonWebServiceRequest;

public interface AsyncHandler<REQUEST extends AmazonWebServiceRequest, RESULT> {
    void onError(Exception exception);

    void onSuccess(REQUEST request, RESULT result);
}

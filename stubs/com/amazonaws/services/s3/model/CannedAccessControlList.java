// Stand-in for the AWS S3 canned ACLs (com.amazonaws.services.s3.model).
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    Private, PublicRead, PublicReadWrite, AuthenticatedRead, BucketOwnerRead, BucketOwnerFullControl
}

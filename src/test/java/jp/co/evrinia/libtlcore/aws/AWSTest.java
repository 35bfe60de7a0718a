/*
 * Tests the game library's AWS bridge for identity, analytics, S3, SNS and SQS under Robolectric,
 * with each manager's static native callbacks replaced by shadows. Each shadow joins its
 * callback's arguments with "|" into one line on a shared blocking queue. next() takes lines in
 * arrival order, checks their prefix and returns the remainder, so a test issues calls and then
 * reads the callbacks they produced. Before each test the queue is emptied, a GameActivity is set
 * up and AWSCoreManager is configured. Stored objects, endpoint attributes and queued messages are
 * checked through static helpers on the client classes.
 */
package jp.co.evrinia.libtlcore.aws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager.EventClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.sns.AmazonSNSAsyncClient;
import com.amazonaws.services.sqs.AmazonSQSAsyncClient;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import jp.co.evrinia.libtlcore.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AWSTest.Core.class, AWSTest.S3.class, AWSTest.SNS.class, AWSTest.SQS.class})
public class AWSTest {
    static final String R = "ap-northeast-1";
    static final String APP = "arn:aws:sns:ap-northeast-1:123456789012:app/GCM/game";
    static final String ENDPOINT = "arn:aws:sns:ap-northeast-1:123456789012:endpoint/GCM/game/";
    static final String TOPIC = "arn:aws:sns:ap-northeast-1:123456789012:news";
    static final String QUEUE = "https://sqs.ap-northeast-1.amazonaws.com/123456789012/scores";
    // Static because the shadow methods are static. A blocking queue lets next() wait for a
    // callback that has not arrived yet.
    static final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    // String.valueOf turns each argument into text, so call(4, "ap-northeast-1", "", "abc") gives
    // "4|ap-northeast-1||abc". An empty error therefore shows as two adjacent pipes.
    static void call(Object... args) {
        calls.add(Arrays.stream(args).map(String::valueOf).collect(Collectors.joining("|")));
    }

    // Each shadow class replaces one manager's native callbacks, so no native library is loaded
    // and every callback becomes a queue line.
    @Implements(AWSCoreManager.class)
    public static class Core {
        @Implementation
        protected static void nativeCallbackGetIdentityId(int id, String identityId) {
            call(id, identityId);
        }
    }

    @Implements(S3Manager.class)
    public static class S3 {
        @Implementation
        protected static void nativeCallbackPutObject(int id, String error) {
            call(id, error);
        }

        @Implementation
        protected static void nativeCallbackDeleteObject(int id, String error) {
            call(id, error);
        }
    }

    @Implements(SNSManager.class)
    public static class SNS {
        @Implementation
        protected static void nativeCallbackCreateEndpoint(int id, String region, String error, String arn) {
            call(id, region, error, arn);
        }

        @Implementation
        protected static void nativeCallbackSetEndpointAttributes(int id, String region, String error) {
            call(id, region, error);
        }

        @Implementation
        protected static void nativeCallbackSubscribe(int id, String region, String error, String arn) {
            call(id, region, error, arn);
        }

        @Implementation
        protected static void nativeCallbackUnsubscribe(int id, String region, String error) {
            call(id, region, error);
        }

        @Implementation
        protected static void nativeCallbackPublish(int id, String region, String error, String messageId) {
            call(id, region, error, messageId);
        }
    }

    @Implements(SQSManager.class)
    public static class SQS {
        @Implementation
        protected static void nativeCallbackSendMessage(int id, String region, String error, String messageId) {
            call(id, region, error, messageId);
        }
    }

    /** Waits for the next callback, which must start so; gives the rest. */
    static String next(String start) throws InterruptedException {
        // Waits at most 10 seconds. A timeout yields null and fails the assertion, whose message
        // is the line that was received. Because lines are consumed in order, callbacks that
        // arrive out of the expected order also fail.
        String line = calls.poll(10, TimeUnit.SECONDS);
        assertTrue(line, line != null && line.startsWith(start));
        return line.substring(start.length());
    }

    @Before
    public void start() {
        // The queue is static and outlives each test, so lines left over from the previous test
        // are dropped first.
        calls.clear();
        Robolectric.buildActivity(GameActivity.class).setup();
        // The default region is ap-northeast-1 while Cognito uses us-east-1, so the two can be
        // told apart. Identity IDs carry the us-east-1 prefix, and service callbacks echo
        // ap-northeast-1.
        AWSCoreManager.configure("{\"defaults\":{\"region\":\"" + R
                + "\"},\"cognito\":{\"region\":\"us-east-1\",\"identityPoolId\":\"us-east-1:pool-1\"}}");
    }

    @Test
    public void identityIdIsMadeOnceAndCached() throws Exception {
        // The ID must be "us-east-1:" followed by 36 hex-or-dash characters, the length of a UUID.
        AWSCoreManager.getIdentityId(1);
        String identityId = next("1|");
        assertTrue(identityId, identityId.matches("us-east-1:[0-9a-f-]{36}"));
        // A second request must return the identical ID under its own request id 2, which shows
        // the first ID was cached.
        AWSCoreManager.getIdentityId(2);
        assertEquals(identityId, next("2|"));
    }

    @Test
    public void malformedJsonKeepsEarlierSettings() {
        // A truncated document must be ignored without throwing. After it and a valid document
        // naming us-west-2, the test expects both the Cognito pool and the ap-northeast-1 default
        // from start() to remain.
        AWSCoreManager.configure("{\"defaults\":");
        AWSCoreManager.configure("{\"defaults\":{\"region\":\"us-west-2\"}}");
        assertEquals("us-east-1:pool-1", AWSCoreManager.settings.cognito.identityPoolId);
        assertEquals("ap-northeast-1", AWSCoreManager.settings.defaults.region.getName());
    }

    @Test
    public void analyticsSubmitsRecordedEventsAndResumes() {
        // Values are passed as comma lists of names and values, and metrics are stored as doubles,
        // so a score of 1200 reads 1200.0.
        AWSAnalyticsManager.setUp("app-1", "us-east-1:pool-1");
        AWSAnalyticsManager.recordEvent("stage_clear", "stage", "3", "score", "1200");
        // Submitting delivers the recorded event followed by a session pause event, and leaves
        // nothing pending.
        AWSAnalyticsManager.submitEvents();
        EventClient events = AWSAnalyticsManager.analyticsManager.getEventClient();
        assertEquals("stage_clear{stage=3}{score=1200.0} _session.pause{}{} ", text(events.getDeliveredEvents()));
        assertEquals("", text(events.getPendingEvents()));
        // Resuming queues a session resume event that has not been delivered yet.
        AWSAnalyticsManager.resumeSession();
        assertEquals("_session.resume{}{} ", text(events.getPendingEvents()));
    }

    @Test
    public void analyticsCommaListsPairByPositionAndNothingHappensWithoutSetUp() {
        // With no manager, record, submit and resume must each do nothing rather than throw. setUp
        // with an empty app id must also leave the manager null.
        AWSAnalyticsManager.analyticsManager = null;
        AWSAnalyticsManager.recordEvent("e", "a", "1", "", "");
        AWSAnalyticsManager.submitEvents();
        AWSAnalyticsManager.resumeSession();
        AWSAnalyticsManager.setUp("", "us-east-1:pool-1");
        assertNull(AWSAnalyticsManager.analyticsManager);
        AWSAnalyticsManager.setUp("app-2", "us-east-1:pool-1");
        // Lists pair by index. Names a,b,c with values 1,2 give a=1, b=2 and c with an empty
        // value. Metric names m1,,m3,m4 with 5,6,7 keep m1=5.0 and m3=7.0, dropping the empty name
        // and m4, which has no value. In event f the empty name is skipped, the surplus value 4 is
        // ignored and m1 is dropped because it has no value.
        AWSAnalyticsManager.recordEvent("e", "a,b,c", "1,2", "m1,,m3,m4", "5,6,7");
        AWSAnalyticsManager.recordEvent("f", "a,,c", "1,2,3,4", "m1", "");
        assertEquals("e{a=1, b=2, c=}{m1=5.0, m3=7.0} f{a=1, c=3}{} ",
                text(AWSAnalyticsManager.analyticsManager.getEventClient().getPendingEvents()));
    }

    // Copying into TreeMaps sorts attributes and metrics by key, so the text does not depend on
    // the maps' own iteration order. Each event is followed by a space.
    private static String text(List<AnalyticsEvent> events) {
        StringBuilder text = new StringBuilder();
        for (AnalyticsEvent event : events) {
            // getEventType gives the event name, so "e" with a=1 and no metrics reads "e{a=1}{} ".
            text.append(event.getEventType()).append(new TreeMap<>(event.getAllAttributes()))
                    .append(new TreeMap<>(event.getAllMetrics())).append(' ');
        }
        return text.toString();
    }

    @Test
    public void s3PutsFileAndBytesThenDeletes() throws Exception {
        // Writes a real three-byte file into the cache directory, so the path-based upload has
        // something to read.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        S3Manager.putObject(1, "bucket", "shot.png", "image/png", "max-age=60", "public-read", file.getPath());
        S3Manager.putObject(2, ByteBuffer.wrap(new byte[] {4, 5}), "bucket", "save.bin", "application/json", "no-cache", "private");
        // Both uploads succeed with an empty error, so the two remainders joined together are
        // empty.
        assertEquals("", next("1|") + next("2|"));
        // The test expects the canned ACL strings public-read and private to be stored as
        // PublicRead and Private.
        assertStored("shot.png", new byte[] {1, 2, 3}, "image/png max-age=60 PublicRead");
        assertStored("save.bin", new byte[] {4, 5}, "application/json no-cache Private");
        S3Manager.deleteObject(3, "bucket", "shot.png");
        assertEquals("", next("3|"));
        // After the delete, the store has no entry for the key.
        assertNull(AmazonS3Client.getStoredObject("bucket", "shot.png"));
    }

    // Joins content type, cache control and ACL into one string, so a single equality check covers
    // all three.
    private static void assertStored(String key, byte[] bytes, String metadataAndAcl) {
        AmazonS3Client.StoredObject stored = AmazonS3Client.getStoredObject("bucket", key);
        assertArrayEquals(bytes, stored.bytes);
        assertEquals(metadataAndAcl, stored.metadata.getContentType() + " " + stored.metadata.getCacheControl() + " " + stored.acl);
    }

    @Test
    public void snsEndpointIsMadeSubscribedPublishedToAndUnsubscribed() throws Exception {
        // The create callback line is id, region, an empty error, then the new endpoint ARN. The
        // test requires that ARN to start with ENDPOINT and rebuilds it from the prefix plus the
        // returned suffix.
        SNSManager.createEndpoint(1, R, APP, "token", "user-1");
        String endpoint = ENDPOINT + next("1|ap-northeast-1||" + ENDPOINT);
        SNSManager.setEndpointAttributes(2, R, endpoint, "user-2");
        assertEquals("", next("2|ap-northeast-1|"));
        // The user data argument is expected to end up as the endpoint's CustomUserData attribute.
        assertEquals("user-2", AmazonSNSAsyncClient.getEndpointAttributes(endpoint).get("CustomUserData"));
        SNSManager.subscribe(3, R, TOPIC, endpoint);
        // The subscription ARN is expected under the topic ARN and is rebuilt the same way as the
        // endpoint ARN.
        String subscription = TOPIC + next("3|ap-northeast-1||" + TOPIC);
        SNSManager.publish(4, R, endpoint, "hello", "");
        // A published message gets a 36-character hex-and-dash message id.
        assertTrue(next("4|ap-northeast-1||").matches("[0-9a-f-]{36}"));
        SNSManager.unsubscribe(5, R, subscription);
        assertEquals("", next("5|ap-northeast-1|"));
    }

    @Test
    public void snsUnknownRegionFallsBackToDefault() throws Exception {
        // The test expects an unknown region name still to produce an endpoint, with the callback
        // echoing the requested region.
        SNSManager.createEndpoint(1, "nowhere-1", APP, "token", "user");
        next("1|nowhere-1||" + ENDPOINT);
        // The test expects us-west-2 to fail with an invalid application ARN, where APP names
        // ap-northeast-1. The ARN slot is left empty, so only "|" follows the error.
        SNSManager.createEndpoint(2, "us-west-2", APP, "token", "user");
        assertEquals("|", next("2|us-west-2|Invalid parameter: PlatformApplicationArn"));
    }

    @Test
    public void sqsSentMessageIsOnTheQueue() throws Exception {
        SQSManager.sendMessage(1, R, QUEUE, "score=10");
        assertTrue(next("1|ap-northeast-1||").matches("[0-9a-f-]{36}"));
        // The message body must be on the queue exactly once.
        assertEquals(Collections.singletonList("score=10"), AmazonSQSAsyncClient.getMessages(QUEUE));
    }

    @Test
    public void unknownThingsFailWithTheirMessages() throws Exception {
        // Uploading a path that does not exist reports the file-open error message as the
        // callback's error.
        String missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath();
        S3Manager.putObject(1, "bucket", "gone.png", "image/png", "", "public-read", missing);
        assertEquals(missing + " (No such file or directory)", next("1|"));
        // Publishing to an unknown endpoint reports the missing ARN and leaves the message id slot
        // empty.
        SNSManager.publish(2, R, ENDPOINT + "none", "hello", "");
        assertEquals("Endpoint does not exist: " + ENDPOINT + "none|", next("2|ap-northeast-1|"));
    }

    @Test
    public void missingClientMessagesBeforeConfigure() throws Exception {
        // With the credentials provider cleared, each manager is expected to report a "Failed to
        // find" error. The S3 callback has no region field, so its error follows the id directly.
        AWSCoreManager.credentialsProvider = null;
        S3Manager.putObject(1, "bucket", "k", "text/plain", "", "private", "/none");
        SNSManager.publish(2, R, TOPIC, "hello", "");
        SQSManager.sendMessage(3, R, QUEUE, "m");
        assertEquals("Failed to find AWS S3 Client.", next("1|"));
        assertEquals("|", next("2|ap-northeast-1|Failed to find AWS SNS Client."));
        assertEquals("|", next("3|ap-northeast-1|Failed to find AWS SQS Client."));
    }
}

/*
 * Tests the root, emulator and illegal-device checks under Robolectric, so that only installed
 * packages and Build values decide each answer. RootBeer's host-dependent checks are shadowed, and
 * packages are added or removed through ShadowPackageManager. The engine callback is shadowed to
 * push each result into a queue. checkEmulator's callback is captured together with the thread it
 * ran on.
 */
package jp.co.evrinia.libtlcore.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.scottyab.rootbeer.RootBeer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * instrumentedPackages lets Robolectric shadow RootBeer, which lies outside the Android framework
 * packages it instruments by default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.scottyab.rootbeer",
        shadows = {SecurityManagerTest.ShadowRootBeer.class, SecurityManagerTest.ShadowSecurityManager.class})
public class SecurityManagerTest {

    // RootBeer's file, process and native checks would read the host (which has su): they answer as
    // a device without su, rw system mounts or the native library, alike on every host.
    @Implements(RootBeer.class)
    public static class ShadowRootBeer {
        @Implementation protected boolean checkForBinary(String name) { return false; }
        @Implementation protected boolean checkSuExists() { return false; }
        @Implementation protected boolean checkForRWPaths() { return false; }
        @Implementation protected boolean checkForDangerousProps() { return false; }
        @Implementation protected boolean checkForRootNative() { return false; }
    }

    @Implements(SecurityManager.class)
    public static class ShadowSecurityManager {
        /**
         * Static and never cleared, so a result stays queued until some poll takes it.
         */
        static final BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();

        @Implementation
        protected static void nativeCallbackCheckIllegalDevice(boolean result) {
            results.add(result);
        }
    }

    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        // The checks run against the launched GameActivity; packages is the shadow of the
        // application's package manager.
        Robolectric.buildActivity(GameActivity.class).setup();
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    // A PackageInfo holding only the package name is enough for the checks, which look packages up
    // by name.
    private void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        packages.installPackage(info);
    }

    // The callback records its result with its own thread, and the answer is awaited for up to 10
    // s. A time-out leaves answer null and ends the test with a NullPointerException.
    // assertNotSame requires that the answer was given on a thread other than the caller's.
    private boolean checkEmulator() throws InterruptedException {
        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        SecurityManager.checkEmulator(result -> answers.add(new Object[]{result, Thread.currentThread()}));
        Object[] answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotSame(Thread.currentThread(), answer[1]);
        return (Boolean) answer[0];
    }

    @Test
    public void checkRootIsTrueWithARootManagementApp() {
        // With no root-management package the default device is not rooted; installing one is
        // enough to flip the answer.
        assertFalse(SecurityManager.checkRoot());
        install("com.topjohnwu.magisk");
        assertTrue(SecurityManager.checkRoot());
    }

    @Test
    public void checkEmulatorAnswersOffTheCallersThread() throws Exception {
        // Robolectric's default Build is not an emulator, while an emulator hardware name gives
        // true. After reset() a package of an emulator app alone also gives true.
        assertFalse(checkEmulator());
        ShadowBuild.setHardware("ranchu");
        assertTrue(checkEmulator());
        ShadowBuild.reset();
        install("com.bluestacks");
        assertTrue(checkEmulator());
    }

    @Test
    public void illegalDeviceCheckCallsBackOnce() throws Exception {
        // With a root package installed the result is already queued when the call returns, so a
        // poll without a wait finds it.
        install("eu.chainfire.supersu");
        SecurityManager.checkIllegalDevice();
        assertEquals(Boolean.TRUE, ShadowSecurityManager.results.poll());

        packages.deletePackage("eu.chainfire.supersu");
        SecurityManager.checkIllegalDevice();
        // Without root the answer comes from the emulator check off the caller's thread, so it is
        // awaited.
        assertEquals(Boolean.FALSE, ShadowSecurityManager.results.poll(10, TimeUnit.SECONDS));
        ShadowBuild.setHardware("goldfish");
        SecurityManager.checkIllegalDevice();
        assertEquals(Boolean.TRUE, ShadowSecurityManager.results.poll(10, TimeUnit.SECONDS));
        // Nothing more arrives within 300 ms, so each call reports once.
        assertNull(ShadowSecurityManager.results.poll(300, TimeUnit.MILLISECONDS));
    }
}

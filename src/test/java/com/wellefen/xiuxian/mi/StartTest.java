package com.wellefen.xiuxian.mi;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameHarness {

    @Test
    public void launchedAppReachesInitResult() {
        launch();
        assertTrue(logged("WDNativePlatform", "onInitResult: 1init success"));
    }
}

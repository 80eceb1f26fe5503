package com.wellefen.xiuxian.mi;

import java.util.List;

import org.cocos2dx.javascript.WDNativePlatform;
import org.junit.Test;

/**
 * The README's start command (not part of the test run): launches the app against the stand-in
 * server, makes the bridge calls named in -Dbridge, and prints what the game's scripts receive.
 */
public class Launch extends GameHarness {

    @Test
    public void start() throws Exception {
        launch();
        for (String line : logs("WDNativePlatform")) {
            if (line.startsWith("onInitResult")) {
                System.out.println("MiWrapper." + line);
            }
        }
        for (String call : System.getProperty("bridge", "").split(",")) {
            if (!call.trim().isEmpty()) {
                System.out.println("bridge call: WDNativePlatform." + call.trim() + "()");
                WDNativePlatform.class.getMethod(call.trim()).invoke(null);
                long end = System.currentTimeMillis() + 3000;
                while (System.currentTimeMillis() < end) {
                    idle();
                    Thread.sleep(20);
                }
            }
        }
        List<String> scripts = scripts();
        for (String script : scripts) {
            System.out.println("script: " + script);
        }
    }
}

package com.peldadex.sdk;

/**
 * A plugin the aggregator loads by name from its config.
 */
public interface IPlugin {
    boolean isSupportMethod(String methodName);
}

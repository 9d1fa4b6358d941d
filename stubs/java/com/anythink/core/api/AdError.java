// Stand-in for the TopOn (AnyThink) ad SDK: why an ad failed (nothing here reads it).
package com.anythink.core.api;

public class AdError {
}

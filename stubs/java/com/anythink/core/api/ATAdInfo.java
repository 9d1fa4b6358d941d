// Stand-in for the TopOn (AnyThink) ad SDK: the details of a shown ad (none are read here).
package com.anythink.core.api;

public class ATAdInfo {
}

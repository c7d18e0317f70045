// Stand-in for the Pangle SDK's TTAdConstant; not the real library.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    enum RitScenes {
        GAME_GIFT_BONUS
    }
}

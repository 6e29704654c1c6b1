package com.lanbero.gamesdk.common;

public final class R {
    private R() {} // 防止有人 new R()
}

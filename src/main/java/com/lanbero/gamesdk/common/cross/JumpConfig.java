/*
 * Holds the target of an ad jump; setEnvVersion keeps the numeric env in step with envVersion.
 */
package com.lanbero.gamesdk.common.cross;

public class JumpConfig {
    public String appId;
    public String path;
    public String wechatId;
    public String appUrl;
    public String envVersion;
    public int env;
    public int downloadType;

    /**
     * develop gives 1 and trial gives 2. Any other value, null included, leaves env unchanged.
     */
    public void setEnvVersion(String envVersion) {
        this.envVersion = envVersion;
        if ("develop".equals(envVersion)) {
            this.env = 1;
        }
        if ("trial".equals(envVersion)) {
            this.env = 2;
        }
    }
}

/*
 * Turns one loosely typed map into an AdInfo with nested jump, animation and screen sections.
 * transFormToAdInfo reads the flat fields first, then builds each nested object only when its key
 * holds a map, leaving that field null otherwise. The top and bottom banner sections reuse the
 * GifInfo, BoneInfo and LavaInfo types with the same inner keys. Any exception during the read
 * yields null rather than a partly filled object.
 */
package com.lanbero.gamesdk.common.cross;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class AdInfo {

    public String prId;
    public String appId;
    public String adPath;
    /**
     * type is read with 1 passed as its default, while weight and show_duration pass 0.
     */
    public int type;
    public int weight;
    public String gameId;
    public String gameName;
    public int show_duration;
    public String icon;
    public String banner_url;

    public JumpConfig jumpConfig_info;
    public GifInfo gif_info;
    public ScreenInfo screen_info;

    public BoneInfo bone_info;
    public LavaInfo lava_info;

    //底部banner
    public GifInfo bottom_gif_info;
    public BoneInfo bottom_bone_info;
    public LavaInfo bottom_lava_info;

    /**
     * Nested sections must arrive as Maps. Key names mostly match field names, except path, which
     * fills adPath, and jumpConfig, which fills jumpConfig_info.
     */
    public static AdInfo transFormToAdInfo(Map map) {
        try {
            AdInfo adInfo = new AdInfo();
            adInfo.prId = SafeMap.transformTo(map, "prId", null);
            // Numbers are cast to Number and narrowed with intValue, so 3, 3L and 3.0 all give 3,
            // and 3.7 gives 3. A value that reaches the cast as a non-Number, such as the string
            // "3", throws and ends the whole parse.
            adInfo.type = ((Number) SafeMap.transformTo(map, "type", 1)).intValue();
            adInfo.appId = SafeMap.transformTo(map, "appId", null);
            adInfo.adPath = SafeMap.transformTo(map, "path", null);
            adInfo.weight = ((Number) SafeMap.transformTo(map, "weight", 0)).intValue();
            adInfo.gameId = SafeMap.transformTo(map, "gameId", null);
            adInfo.gameName = SafeMap.transformTo(map, "gameName", null);
            adInfo.show_duration = ((Number) SafeMap.transformTo(map, "show_duration", 0)).intValue();
            adInfo.icon = SafeMap.transformTo(map, "icon", null);
            adInfo.banner_url = SafeMap.transformTo(map, "banner_url", null);

            // Each nested section is built only when its key is present, so readers must
            // null-check jumpConfig_info and the other section fields.
            Map jumpConfigmap = SafeMap.transformTo(map, "jumpConfig", null);
            if (jumpConfigmap != null) {
                JumpConfig jumpConfig = new JumpConfig();
                jumpConfig.appId = SafeMap.transformTo(jumpConfigmap, "appId", null);
                jumpConfig.path = SafeMap.transformTo(jumpConfigmap, "path", null);
                jumpConfig.wechatId = SafeMap.transformTo(jumpConfigmap, "wechatId", null);
                jumpConfig.appUrl = SafeMap.transformTo(jumpConfigmap, "appUrl", null);
                // Assigned directly rather than through setEnvVersion, so env keeps its default 0
                // here.
                jumpConfig.envVersion = SafeMap.transformTo(jumpConfigmap, "envVersion", null);
                // downloadType passes 1 where weight and the counts pass 0.
                jumpConfig.downloadType = ((Number) SafeMap.transformTo(jumpConfigmap, "downloadType", 1)).intValue();
                adInfo.jumpConfig_info = jumpConfig;
            }

            Map gifinfomap = SafeMap.transformTo(map, "gif_info", null);
            if (gifinfomap != null) {
                GifInfo gif1Info = new GifInfo();
                gif1Info.gif_url = SafeMap.transformTo(gifinfomap, "gif_url", null);
                gif1Info.anim_json = SafeMap.transformTo(gifinfomap, "anim_json", null);
                gif1Info.anim_img = SafeMap.transformTo(gifinfomap, "anim_img", null);
                adInfo.gif_info = gif1Info;
            }

            Map screeninfomap = SafeMap.transformTo(map, "screen_info", null);
            if (screeninfomap != null) {
                ScreenInfo screen1Info = new ScreenInfo();
                screen1Info.screenLandImgUrl = SafeMap.transformTo(screeninfomap, "screenLandImgUrl", null);
                screen1Info.screenPortImgUrl = SafeMap.transformTo(screeninfomap, "screenPortImgUrl", null);
                screen1Info.screenTitle = SafeMap.transformTo(screeninfomap, "screenTitle", null);
                screen1Info.screenOpenCnt = ((Number) SafeMap.transformTo(screeninfomap, "screenOpenCnt", 0)).intValue();
                adInfo.screen_info = screen1Info;
            }

            Map boneInfomap = SafeMap.transformTo(map, "bone_info", null);
            if (boneInfomap != null) {
                BoneInfo boneInfo = new BoneInfo();
                boneInfo.bone_ske = SafeMap.transformTo(boneInfomap, "bone_ske", null);
                boneInfo.bone_tex = SafeMap.transformTo(boneInfomap, "bone_tex", null);
                boneInfo.bone_tex_img = SafeMap.transformTo(boneInfomap, "bone_tex_img", null);
                adInfo.bone_info = boneInfo;
            }

            Map laveinfomap = SafeMap.transformTo(map, "lava_info", null);
            if (laveinfomap != null) {
                LavaInfo lavaInfo = new LavaInfo();
                lavaInfo.lava_img = SafeMap.transformTo(laveinfomap, "lava_img", null);
                lavaInfo.lava_ske = SafeMap.transformTo(laveinfomap, "lava_ske", null);
                adInfo.lava_info = lavaInfo;
            }

            //底部广告
            Map gif2infomap = SafeMap.transformTo(map, "bottom_gif_info", null);
            // The bottom sections read the same inner keys as the top ones, so a change to an
            // inner key must be made in both blocks.
            if (gif2infomap != null) {
                GifInfo gif2Info = new GifInfo();
                gif2Info.gif_url = SafeMap.transformTo(gif2infomap, "gif_url", null);
                gif2Info.anim_json = SafeMap.transformTo(gif2infomap, "anim_json", null);
                gif2Info.anim_img = SafeMap.transformTo(gif2infomap, "anim_img", null);
                adInfo.bottom_gif_info = gif2Info;
            }

            Map boneInfo2map = SafeMap.transformTo(map, "bottom_bone_info", null);
            if (boneInfo2map != null) {
                BoneInfo bone2Info = new BoneInfo();
                bone2Info.bone_ske = SafeMap.transformTo(boneInfo2map, "bone_ske", null);
                bone2Info.bone_tex = SafeMap.transformTo(boneInfo2map, "bone_tex", null);
                bone2Info.bone_tex_img = SafeMap.transformTo(boneInfo2map, "bone_tex_img", null);
                adInfo.bottom_bone_info = bone2Info;
            }

            Map laveinfo2map = SafeMap.transformTo(map, "bottom_lava_info", null);
            if (laveinfo2map != null) {
                LavaInfo lava2Info = new LavaInfo();
                lava2Info.lava_img = SafeMap.transformTo(laveinfo2map, "lava_img", null);
                lava2Info.lava_ske = SafeMap.transformTo(laveinfo2map, "lava_ske", null);
                adInfo.bottom_lava_info = lava2Info;
            }

            return adInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

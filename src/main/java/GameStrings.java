/**
 * Holds the game's static text and progress tables. These are the item names, per-item stock
 * counts, one state value per level, and groups of hint and message strings.
 */
public final class GameStrings {
    /**
     * Names of the speed-up, sleep, bomb and time-stop items, in that order.
     */
    static final String[] itemNames = {"加速道具", "昏睡道具", "炸弹道具", "时间停止"};

    /**
     * Thirteen counts. Only entries 8, 9 and 10 start non-zero.
     */
    public static int[] itemStock = {0, 0, 0, 0, 0, 0, 0, 0, 5, 8, 7, 0, 0};

    /**
     * Thirteen entries, all starting at -1.
     */
    public static int[] levelStates = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    // 分组存放的提示文字
    static final String[][] levelTexts = {
            {   "游戏中，角色进入传送门后方可过关。屏幕顶部3颗心为生命次数，注意关卡中的敌人，当你被撞到后会消耗1条生命，全部生命消耗完游戏失败。",
                    "游戏失败,按'5'键返回菜单！",
                    "成功通关！恭喜！", "小心前方有陷阱哦！踩中后会消耗1次生命。"},
            {   "获得加速道具：提高移动速度10秒！即时触发。",
                    "获得昏睡道具：使所有敌人进入昏睡状态，无法行动6秒，即时触发。",
                    "获得炸弹道具：投向敌人，炸弹爆炸后使其无法行动10秒！按5键使用。",
                    "获得时间停止道具：使用后时间和敌人一起停止10秒！",
                    "当心！怪物们发现食物丢失，开始疯狂了！",
                    "获得宝石：集齐将进入隐藏关！", "集齐4颗宝石，下一关将进入隐藏关!",
                    "获得钥匙，关卡传送门开启。"},
            {   "欢迎您来挑战疯狂关卡！记住！怪物们是绝对不会心慈手软的哟！",
                    ""},
            {   "取得当前门的钥匙，传送门才能开启",
                    ""},
            {   "获得超级食物，食物数量+5。",
                    "进入神秘关卡，等待传送。",
                    "关卡中1颗炸弹消耗鼠王1格生命，当您拾取炸弹后请快速的向鼠王投出，否则8秒之后炸弹会消失。注意躲避鼠王发出的火球及闪电，这些是您消灭鼠王的最大障碍，祝您通关顺利！"},
            {},
            {},
            {},
            {},
            {},
            {}
    };

    GameStrings() {
    }
}

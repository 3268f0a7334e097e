package ikxd.msg;

/**
 * Where a push comes from, as the push protocol numbers it.
 */
public enum PushSourceType {
    kPushSourceUnknown(0),
    kPushSourceChannel(1),
    kPushSourceOnmicro(2),
    kPushSourcePlatformFriendChannelSitdown(3),
    kPushSourceChannelOtherSitdownFollow(4),
    kPushSourceChannelOtherSitdownFriend(5),
    /**
     * The numbers are protocol values, so a constant must never be renumbered.
     */
    kPushSourceChannelDIYPush(6);

    private final int value;

    PushSourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @throws IllegalArgumentException for a value that no constant has
     */
    public static PushSourceType fromValue(int value) {
        for (PushSourceType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // An unlisted value throws rather than mapping to kPushSourceUnknown, so a caller that
        // must tolerate new sources has to catch it.
        throw new IllegalArgumentException("unknown PushSourceType value: " + value);
    }
}

package ikxd.msg;

/**
 * How a push is laid out, as the push protocol numbers it.
 */
public enum StyleType {
    StyleTypeUnknown(0),
    StyleTypeBig(1),
    StyleTypeBigButton(2),
    StyleTypeBig64(3),
    StyleTypeAcceptSquareSmallButton(4),
    StyleTypeViewSquareSmallButton(5),
    StyleTypeTitleAcceptButton(6),
    StyleTypeBackgroundTitleStyle(7),
    StyleTypeMedia(8),
    StyleTypeGameInvite(9),
    StyleTypeFriend(10),
    /**
     * The numbers are protocol values, so a constant must never be renumbered.
     */
    StyleTypeSmallButton(11);

    private final int value;

    StyleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @throws IllegalArgumentException for a value that no constant has
     */
    public static StyleType fromValue(int value) {
        for (StyleType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Only 0 maps to StyleTypeUnknown; any other unlisted value throws, so a caller that must
        // tolerate new styles has to catch it.
        throw new IllegalArgumentException("unknown StyleType value: " + value);
    }
}

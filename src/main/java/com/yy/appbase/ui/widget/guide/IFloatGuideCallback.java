package com.yy.appbase.ui.widget.guide;

/**
 * Hears how a FloatGuideView ends.
 */
public interface IFloatGuideCallback {
    /**
     * @param guide false once the user has answered the guide
     */
    void setGuide(boolean guide);

    void onOutSideClick();

    void onCardClick();

    void onGuideHide();
}

package com.elrenex.repairshop.model;

/**
 * One row of the text size settings: the dimension key (a Const.DIMEN_* code), its title and the
 * text size currently stored for it.
 */
public class DimensSettingModel {

    private int type;
    private String title;
    /**
     * Shown as a plain number in the settings list, with no unit added when it is displayed.
     */
    private int textSize;

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}

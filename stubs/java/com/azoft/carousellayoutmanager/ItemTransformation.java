// Stand-in for com.azoft.carousellayoutmanager.ItemTransformation in this project, written for the
// members the app calls: the scale and translation a PostLayoutListener gives a carousel item.
package com.azoft.carousellayoutmanager;

public class ItemTransformation {
    public final float scaleX, scaleY, translationX, translationY;

    public ItemTransformation(float scaleX, float scaleY, float translationX, float translationY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translationX = translationX;
        this.translationY = translationY;
    }
}

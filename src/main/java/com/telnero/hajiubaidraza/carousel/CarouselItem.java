/*
 * Holds a drawable resource id and a display name, with no setters, which the carousel adapter
 * reads when binding each card.
 */
package com.telnero.hajiubaidraza.carousel;

public class CarouselItem {

    private int imageResource;
    private String name;

    public CarouselItem(int imageResource,String name){
        this.imageResource = imageResource;
        this.name = name;
    }

    public int getImageResource(){
        return imageResource;
    }

    public String getName(){
        return name;
    }


}

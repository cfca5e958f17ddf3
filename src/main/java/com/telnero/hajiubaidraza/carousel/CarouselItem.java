package com.telnero.hajiubaidraza.carousel;

public class CarouselItem {

    private int number;
    private String name;

    public CarouselItem(int number,String name){
        this.number = number;
        this.name = name;
    }

    public int getNumber(){
        return number;
    }

    public String getName(){
        return name;
    }


}

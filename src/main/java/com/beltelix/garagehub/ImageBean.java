package com.beltelix.garagehub;

/**
 * A vehicle model as DBHelper reads it back: id, name, model image and brand image.
 */
public class ImageBean {

    String id;
    String model_name;
    String model_image;
    String brand_image;

    public ImageBean(String id, String model_name, String model_image, String brand_image) {
        this.id = id;
        this.model_name = model_name;
        this.model_image = model_image;
        this.brand_image = brand_image;
    }
}

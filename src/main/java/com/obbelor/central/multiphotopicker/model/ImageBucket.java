/*
 * Holds one named group of images, with a count and a selection flag.
 */
package com.obbelor.central.multiphotopicker.model;

import java.util.List;

import lombok.Data;

@Data
public class ImageBucket
{
    public int count = 0;

    public String bucketName;

    public List<ImageItem> imageList;

    public boolean selected = false;
}

/*
 * Describes one image by id, thumbnail path and source path, plus whether it is selected, and can
 * be written with Java serialization.
 */
package com.obbelor.central.multiphotopicker.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ImageItem implements Serializable
{
    private static final long serialVersionUID = -7188270558443739436L;

    public String imageId;

    public String thumbnailPath;

    public String sourcePath;

    public boolean isSelected = false;
}

/*
 * Label record of id, name and tree_id that can travel in an Android Parcel: writeToParcel writes
 * the three strings, and CREATOR rebuilds the object through the Parcel constructor, which reads
 * them back in the same order; reordering either side would shift values into the wrong fields.
 */
package com.obbelor.central.entity;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 兴趣标签实体类
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class InterestLabelEntity implements Parcelable {
    private String id;
    String name;
    String tree_id;

    /**
     * Leaves id null, so a parcel round trip writes and restores a null id.
     */
    public InterestLabelEntity(String name, String tree_id) {
        this.name = name;
        this.tree_id = tree_id;
    }

    protected InterestLabelEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        tree_id = in.readString();
    }

    public static final Creator<InterestLabelEntity> CREATOR = new Creator<InterestLabelEntity>() {
        @Override
        public InterestLabelEntity createFromParcel(Parcel in) {
            return new InterestLabelEntity(in);
        }

        @Override
        public InterestLabelEntity[] newArray(int size) {
            return new InterestLabelEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(tree_id);
    }
}

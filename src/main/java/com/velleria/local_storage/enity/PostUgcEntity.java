package com.velleria.local_storage.enity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A post draft kept on the device. imagesArray is the JSON of the picked images, each an object
 * with an "imagePath" to a local file.
 */
@Entity(tableName = "post_ugc")
public class PostUgcEntity {
    /**
     * Not autoGenerate; adding a draft whose id is already present replaces that draft.
     */
    @PrimaryKey
    public Long id;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "content")
    public String content;

    @ColumnInfo(name = "challengeId")
    public String challengeId;

    /**
     * The column name differs from the field name; SQL and migrations use images_Array.
     */
    @ColumnInfo(name = "images_Array")
    public String imagesArray;

    public Long getId() {
        return id;
    }
}

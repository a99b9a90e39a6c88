/*
 * Groups a shared key name, UGC_DRAFT, with a static method that takes a post DTO and a Context.
 */
package com.velleria.ugctimeline.postugc;

import android.content.Context;

import com.velleria.ugctimeline.postugc.dto.PostUgcDto;

final public class UgcDraftStorage {
    public static final String UGC_DRAFT = "UGC_DRAFT";

    public static void safeUgcPost(PostUgcDto postReviewDto, Context activity){
    }
}

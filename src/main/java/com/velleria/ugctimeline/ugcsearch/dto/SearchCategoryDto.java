/*
 * Per-kind hit counts for one term, as emitted by searchCategory. The counts are boxed Longs, so
 * each can be null rather than defaulting to zero.
 */
package com.velleria.ugctimeline.ugcsearch.dto;

import androidx.core.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchCategoryDto implements Serializable {

    public Long ugc;

    public Long product;

    public String term;

    public Long user;

    /**
     * Starts as an empty list, and none of the getters or setters here touch it, so it stays empty
     * unless other code adds to it.
     */
    public List<Pair<String,Integer>> categoriesList = new ArrayList<>();

    public Long getUgc() {
        return ugc;
    }

    public void setUgc(Long ugc) {
        this.ugc = ugc;
    }

    public Long getProduct() {
        return product;
    }

    public void setProduct(Long product) {
        this.product = product;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public Long getUser() {
        return user;
    }

    public void setUser(Long user) {
        this.user = user;
    }
}

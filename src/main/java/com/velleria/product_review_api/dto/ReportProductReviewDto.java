package com.velleria.product_review_api.dto;

import java.io.Serializable;

/**
 * A report on someone else's review: the chosen reason's id and text, sent as JSON.
 */
public class ReportProductReviewDto implements Serializable {

    private long reviewId;
    private long reasonId;
    private String comment;
    /**
     * Boxed, so it may be null. The other ids are plain longs and always carry a value.
     */
    private Long userId;

    public ReportProductReviewDto(long reviewId, long reasonId, String comment, Long userId) {
        this.reviewId = reviewId;
        this.reasonId = reasonId;
        this.comment = comment;
        this.userId = userId;
    }
}

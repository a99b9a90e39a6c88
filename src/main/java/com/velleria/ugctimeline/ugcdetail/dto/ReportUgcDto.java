/*
 * Carries one content report: the chosen reason id, its text, and the reported content's id, all
 * set through the constructor.
 */
package com.velleria.ugctimeline.ugcdetail.dto;

import java.io.Serializable;

public class ReportUgcDto implements Serializable {
    public long reasonId;
    public String reason;
    public String ugcId;

    public ReportUgcDto(String reason, long reasonId, String ugcId) {
        this.reason = reason;
        this.reasonId = reasonId;
        this.ugcId = ugcId;
    }
}

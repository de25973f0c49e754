/*
 * Holds an approval's status, name and validity window as plain fields that callers fill through
 * setters and read back through getters. Nothing is derived or checked, so each getter returns
 * null until its setter runs.
 */
package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.om.PlmApproval;

import java.io.Serializable;
import java.util.Date;

/**
 * Default Implementation of the approval class
 */

public class PlmApprovalImpl implements PlmApproval, Serializable {

    private static final long serialVersionUID = 8978724030487851883L;

    private Date              validFromDate    = null;

    /**
     * getValidUntilDate and setValidUntilDate read and write this field, even though its name
     * differs from theirs.
     */
    private Date              validTillmDate   = null;

    private String            status           = null;

    private String            name             = null;

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public Date getValidFromDate() {
        return validFromDate;
    }

    public Date getValidUntilDate() {
        return validTillmDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValidFromDate(Date validFromDate) {
        this.validFromDate = validFromDate;
    }

    public void setValidUntilDate(Date validTillDate) {
        this.validTillmDate = validTillDate;
    }

}

/*
 * One order_list row linking a server order id to its product and the caller's ext string, so
 * payment results can return that ext. create_time defaults to construction time in epoch
 * milliseconds; queryParam overwrites it with the stored value.
 */
package com.mirotro.sdk.quick;

import java.util.Date;

public class MirotroPaySQLParam {
    public int _id;
    public String mirotroProductId = "";
    public String mirotroOrderId = "";
    public String ext = "";
    private long mTime = 0;

    public MirotroPaySQLParam() {
        mTime = new Date().getTime();
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    @Override
    public String toString() {
        return new StringBuilder("MirotroPaySQLParam{_id=").append(_id).append(", mirotroProductId='").append(mirotroProductId)
                .append('\'').append(", mirotroOrderId='").append(mirotroOrderId).append('\'').append(", ext='").append(ext)
                .append('\'').append(", mTime=").append(mTime).append('}').toString();
    }
}

package com.solvotra.energysingleapp.data.remote.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.solvotra.energysingleapp.util.AppsDetailsTypeConverter;

import java.util.Date;
import java.util.Map;

/**
 * The channel data file (dab_apps.json): every app's GlobalHomeDto keyed by channel ("delmar",
 * "vintage", ...). Also the apps table row that caches it; updateDate tells how old the cache is.
 */
@Entity(tableName = "apps")
@TypeConverters(AppsDetailsTypeConverter.class)
public class AppsDetails {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private Map<String, GlobalHomeDto> apps;
    private Date updateDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Map<String, GlobalHomeDto> getApps() {
        return apps;
    }

    public void setApps(Map<String, GlobalHomeDto> apps) {
        this.apps = apps;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}

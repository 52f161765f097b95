/*
 * Holds the top-level record of a backup: the device model tag, the reset time, the app version,
 * the list of themes and the time of the backup. The backup activity fills it in one constructor
 * call, passing "android", the chosen standard time, the package version name and the current time
 * in seconds, and then turns it into JSON. equals, hashCode and toString each read every field
 * through its getter, and null counts as a value of its own.
 */
package com.dalvedor.focustimer.cloudingdata;

import java.util.List;

public class DataForm {
    String model;
    Integer resetTime;
    String version;
    List<ThemeForm> themes;
    Long backupAt;

    public DataForm(String model, Integer resetTime, String version, List<ThemeForm> themes, Long backupAt) {
        this.model = model;
        this.resetTime = resetTime;
        this.version = version;
        this.themes = themes;
        this.backupAt = backupAt;
    }

    /**
     * Compares the fields in order and returns at the first mismatch. Two null fields are equal,
     * and a null field never equals a non-null one. themes uses List.equals, which compares
     * element by element in order.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DataForm)) {
            return false;
        }
        DataForm other = (DataForm) o;
        // Calls canEqual on the other object, so a subclass that overrides canEqual can refuse to
        // equal a plain DataForm and equality stays symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        String this$model = getModel();
        String other$model = other.getModel();
        if (this$model == null) {
            if (other$model != null) {
                return false;
            }
        } else if (!this$model.equals(other$model)) {
            return false;
        }
        Integer this$resetTime = getResetTime();
        Integer other$resetTime = other.getResetTime();
        if (this$resetTime == null) {
            if (other$resetTime != null) {
                return false;
            }
        } else if (!this$resetTime.equals(other$resetTime)) {
            return false;
        }
        String this$version = getVersion();
        String other$version = other.getVersion();
        if (this$version == null) {
            if (other$version != null) {
                return false;
            }
        } else if (!this$version.equals(other$version)) {
            return false;
        }
        List<ThemeForm> this$themes = getThemes();
        List<ThemeForm> other$themes = other.getThemes();
        if (this$themes == null) {
            if (other$themes != null) {
                return false;
            }
        } else if (!this$themes.equals(other$themes)) {
            return false;
        }
        Long this$backupAt = getBackupAt();
        Long other$backupAt = other.getBackupAt();
        return this$backupAt == null ? other$backupAt == null : this$backupAt.equals(other$backupAt);
    }

    public boolean canEqual(Object other) {
        return other instanceof DataForm;
    }

    /**
     * Folds each field's hash with a multiplier of 59, using 0 for null. With all five fields
     * null, the result is 59, then 3481, 205379, 12117361 and finally 714924299. With real values
     * the int arithmetic may overflow and wrap.
     */
    public int hashCode() {
        String $model = getModel();
        int result = ($model == null ? 0 : $model.hashCode()) + 59;
        Integer $resetTime = getResetTime();
        result = (result * 59) + ($resetTime == null ? 0 : $resetTime.hashCode());
        String $version = getVersion();
        result = (result * 59) + ($version == null ? 0 : $version.hashCode());
        List<ThemeForm> $themes = getThemes();
        result = (result * 59) + ($themes == null ? 0 : $themes.hashCode());
        Long $backupAt = getBackupAt();
        return (result * 59) + ($backupAt != null ? $backupAt.hashCode() : 0);
    }

    /**
     * Includes the themes list's own toString, so the output grows with every theme.
     */
    public String toString() {
        return "DataForm(model=" + getModel() + ", resetTime=" + getResetTime() + ", version=" + getVersion() + ", themes=" + getThemes() + ", backupAt=" + getBackupAt() + ")";
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getResetTime() {
        return this.resetTime;
    }

    public void setResetTime(Integer resetTime) {
        this.resetTime = resetTime;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<ThemeForm> getThemes() {
        return this.themes;
    }

    public void setThemes(List<ThemeForm> themes) {
        this.themes = themes;
    }

    /**
     * backupAt holds seconds, as produced by DateUtils.dateToSeconds in the backup activity.
     */
    public Long getBackupAt() {
        return this.backupAt;
    }

    public void setBackupAt(Long backupAt) {
        this.backupAt = backupAt;
    }
}

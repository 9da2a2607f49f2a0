/*
 * Plain holder for the body of the upgrade server's reply; BaseChecker.onSuccess fills it field by
 * field, and CommonCheckNotifier and DefaultUpgradePopPolicy read it. Every field keeps the raw
 * JSON string, so callers derive the numeric and boolean meanings: softCode is parsed to an int
 * version code, and forcedUpgrade counts as set only when it reads "true" in any letter case.
 */
package com.quamedex.bases.upgrade.impl.universal;

public class Bean {
    private String englishName;
    private String softTitle;
    private String softName;
    private String softSize;
    /**
     * Download URL; CommonCheckNotifier refuses to start a download when it is empty.
     */
    private String addressLink;
    /**
     * Parsed with CoverterUtil.parseInt, both when deciding whether an update exists and when
     * checking a cached APK before installing it.
     */
    private String softCode; // 版本号
    /**
     * Part of the cached APK file name (package_version.apk), so the download target and the cache
     * lookup both depend on it.
     */
    private String version; // 版本名称
    private String content; // 升级日志
    private String softCompileTime; // 编译时间
    /**
     * Compared as text: the dialog and the pop policy treat only "true", in any letter case, as a
     * forced update.
     */
    private String forcedUpgrade; // 是否强制更新

    public String getForcedUpgrade() {
        return forcedUpgrade;
    }
    public void setForcedUpgrade(String forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
    }

    public String getEnglishName() {
        return englishName;
    }
    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }
    public String getSoftTitle() {
        return softTitle;
    }
    public void setSoftTitle(String softTitle) {
        this.softTitle = softTitle;
    }
    public String getSoftName() {
        return softName;
    }
    public void setSoftName(String softName) {
        this.softName = softName;
    }
    public String getSoftSize() {
        return softSize;
    }
    public void setSoftSize(String softSize) {
        this.softSize = softSize;
    }
    public String getAddressLink() {
        return addressLink;
    }
    public void setAddressLink(String addressLink) {
        this.addressLink = addressLink;
    }
    public String getSoftCode() {
        return softCode;
    }
    public void setSoftCode(String softCode) {
        this.softCode = softCode;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getSoftCompileTime() {
        return softCompileTime;
    }
    public void setSoftCompileTime(String softCompileTime) {
        this.softCompileTime = softCompileTime;
    }

    @Override
    public String toString() {
        return "VUpdateBean{" +
                "englishName='" + englishName + '\'' +
                ", softTitle='" + softTitle + '\'' +
                ", softName='" + softName + '\'' +
                ", softSize='" + softSize + '\'' +
                ", addressLink='" + addressLink + '\'' +
                ", softCode='" + softCode + '\'' +
                ", version='" + version + '\'' +
                ", content='" + content + '\'' +
                ", softCompileTime='" + softCompileTime + '\'' +
                '}';
    }
}

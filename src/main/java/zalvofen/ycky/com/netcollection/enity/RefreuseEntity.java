/*
 * Represents one coded value of a dictionary type: its order, code, name, type, language, active
 * flag, id, version number, timestamps, and creator and modifier codes. All accessors are direct
 * reads and writes with no checks.
 */
package zalvofen.ycky.com.netcollection.enity;

public class RefreuseEntity {

    /**
     * Value order is a primitive int and version number a primitive long, so both read 0 when
     * unset. Sorting by ValueOrder therefore groups unset entries with those explicitly set to 0.
     */
    private int ValueOrder;
    private String ValueCode;
    private String ValueName;
    private String CreateTime;
    private String ModifyTime;
    /**
     * Creator code, note info and modifier code are plain Object, so they hold any value and must
     * be type-checked before casting.
     */
    private Object CreateUserCode;
    /**
     * The active flag is text rather than a boolean, so any string or null is accepted and callers
     * must compare it as text.
     */
    private String Active;
    private String Id;
    private String Language;
    private Object NoteInfo;
    private long VersionNo;
    private String DictType;
    private Object ModifyUserCode;

    public Object getModifyUserCode() {
        return ModifyUserCode;
    }

    public void setModifyUserCode(Object modifyUserCode) {
        // The parameter name differs from the field only in case, so this plain assignment targets
        // the field without needing this.
        ModifyUserCode = modifyUserCode;
    }

    public int getValueOrder() {
        return ValueOrder;
    }

    public void setValueOrder(int ValueOrder) {
        this.ValueOrder = ValueOrder;
    }

    public String getValueCode() {
        return ValueCode;
    }

    public void setValueCode(String ValueCode) {
        this.ValueCode = ValueCode;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String ModifyTime) {
        this.ModifyTime = ModifyTime;
    }

    public Object getCreateUserCode() {
        return CreateUserCode;
    }

    public void setCreateUserCode(Object CreateUserCode) {
        this.CreateUserCode = CreateUserCode;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String Active) {
        this.Active = Active;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String Language) {
        this.Language = Language;
    }

    public Object getNoteInfo() {
        return NoteInfo;
    }

    public void setNoteInfo(Object NoteInfo) {
        this.NoteInfo = NoteInfo;
    }

    public String getValueName() {
        return ValueName;
    }

    public void setValueName(String ValueName) {
        this.ValueName = ValueName;
    }

    public long getVersionNo() {
        return VersionNo;
    }

    public void setVersionNo(long VersionNo) {
        this.VersionNo = VersionNo;
    }

    public String getDictType() {
        return DictType;
    }

    public void setDictType(String DictType) {
        this.DictType = DictType;
    }

}

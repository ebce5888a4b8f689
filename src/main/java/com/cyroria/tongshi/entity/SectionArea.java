/*
 * Holds one SECTION_AREA row, a Long area id with a name and a description, filled either all at
 * once by the three-argument constructor or field by field through the setters.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "SECTION_AREA".
 */
public class SectionArea {

    private Long areaId;
    private String name;
    private String description;

    public SectionArea() {
    }

    /**
     * Leaves name and description null, so callers reading them must handle that.
     */
    public SectionArea(Long areaId) {
        this.areaId = areaId;
    }

    public SectionArea(Long areaId, String name, String description) {
        this.areaId = areaId;
        this.name = name;
        this.description = description;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}

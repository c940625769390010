/*
 * Carries the detail record for one map point as plain strings: a code, an object code, an image,
 * material, specification, status, and three numbered pairs of department code and name. Each
 * value is set and read through its own accessor, and no field is checked, parsed or derived from
 * another.
 */
package com.torrovex.bsst.entity.map;

import com.torrovex.bsst.base.common.BaseEntity;

public class MapPoiDetailEntity extends BaseEntity{

    private String code;
    /**
     * The numbered code and name fields are independent; setting deptCode2 does not change
     * deptName2, so callers must keep each pair matched.
     */
    private String deptCode2;
    private String deptCode1;
    private String deptCode3;
    private String deptName2;
    private String deptName1;
    private String deptName3;
    private String image;
    private String objCode;
    private String material;
    private String specification;
    /**
     * status is stored as free text, so comparisons against it must use string equality.
     */
    private String status;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDeptCode2() {
        return deptCode2;
    }

    public void setDeptCode2(String deptCode2) {
        this.deptCode2 = deptCode2;
    }

    public String getDeptCode1() {
        return deptCode1;
    }

    public void setDeptCode1(String deptCode1) {
        this.deptCode1 = deptCode1;
    }

    public String getDeptCode3() {
        return deptCode3;
    }

    public void setDeptCode3(String deptCode3) {
        this.deptCode3 = deptCode3;
    }

    public String getDeptName1() {
        return deptName1;
    }

    public void setDeptName1(String deptName1) {
        this.deptName1 = deptName1;
    }

    public String getDeptName3() {
        return deptName3;
    }

    public void setDeptName3(String deptName3) {
        this.deptName3 = deptName3;
    }

    public String getDeptName2() {
        return deptName2;
    }

    public void setDeptName2(String deptName2) {
        this.deptName2 = deptName2;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getObjCode() {
        return objCode;
    }

    public void setObjCode(String objCode) {
        this.objCode = objCode;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

package cn.brivotro.core.entity.repairHistory;

import org.garvario.rdp.core.base.RDBaseEntity;

/**
 * 维修配件. Field names are the server's JSON keys.
 */
public class CCRepairPartEntity extends RDBaseEntity {

    //配件名称
    private String vspaName;
    //单价
    private String namt;
    //数量
    private String nqty;
    //合计
    private String bjNsumant;

    public String getVspaName() {
        return vspaName;
    }

    public String getNamt() {
        return namt;
    }

    public String getNqty() {
        return nqty;
    }

    public String getBjNsumant() {
        return bjNsumant;
    }
}

package cn.brivotro.core.entity.repairHistory;

import org.garvario.rdp.core.base.RDBaseEntity;

/**
 * 维修项目（工时）. Field names are the server's JSON keys.
 */
public class CCRepairProjectEntity extends RDBaseEntity {

    //项目名称
    private String vitemName;
    //工时
    private String nmanhaur;
    //工时费
    private String nmanhaurFee;

    public String getVitemName() {
        return vitemName;
    }

    public String getNmanhaur() {
        return nmanhaur;
    }

    public String getNmanhaurFee() {
        return nmanhaurFee;
    }
}

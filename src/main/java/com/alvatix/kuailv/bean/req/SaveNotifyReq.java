/*
 * Describes a notification to save: a type code and target id, plus optional item details (model
 * id, image, model, name, quality date, weight, province). Callers either give only the first two
 * or give all nine.
 */
package com.alvatix.kuailv.bean.req;

public class SaveNotifyReq extends BaseReq {
    private Integer type;

    private Long targetId;

    private Long mallItemModelId;

    private String img;

    private String model;

    private String name;

    private Integer qualityDate;

    private Integer weight;

    private String province;

    /**
     * Leaves all seven item fields null, for a notification that needs only its type and target.
     */
    public SaveNotifyReq(Integer type, Long targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    /**
     * Arguments follow field order; img, model, name and province are all String, so swapping two
     * of them still compiles.
     */
    public SaveNotifyReq(Integer type, Long targetId, Long mallItemModelId, String img, String model, String name, Integer qualityDate, Integer weight, String province) {
        this.type = type;
        this.targetId = targetId;
        this.mallItemModelId = mallItemModelId;
        this.img = img;
        this.model = model;
        this.name = name;
        this.qualityDate = qualityDate;
        this.weight = weight;
        this.province = province;
    }
}

package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.AccountantInfo;
import com.calnelor.phoenix.pim.client.model.MsReportCreateRequest;
import com.calnelor.phoenix.pim.repository.dao.PimBillsInfoDao;
import com.calnelor.phoenix.pim.repository.daoext.PimAccountingVoucherDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoExample;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 单据会计信息: the group's accountant records (pim_bills_info, bussiness_type the accountant type:
 * 2 the PI bills of the covering warrants) and their accounting vouchers.
 */
@Service
public class BillsService {

    private static final Logger logger = LoggerFactory.getLogger(BillsService.class);

    @Autowired
    private PimBillsInfoDao pimBillsInfoDao;

    @Autowired
    private PimAccountingVoucherDaoExt pimAccountingVoucherDaoExt;

    @Autowired
    private IDGenerator idGenerator;

    /**
     * Removes the group's records of the type taken in the month yyyyMM.
     */
    public void deleteAccouontantInfo(Long groupId, String month, int accountantType) {
        PimBillsInfoExample example = new PimBillsInfoExample();
        example.or().andGroupIdEqualTo(groupId).andBussinessTypeEqualTo(accountantType).andCreateMonthEqualTo(month);
        pimBillsInfoDao.deleteByExample(example);
    }

    public void batchInsertAccountantInfo(List<AccountantInfo> infos, Long groupId, int accountantType) {
        for (AccountantInfo info : infos) {
            PimBillsInfoEntity entity = new PimBillsInfoEntity();
            BeanUtils.copyProperties(info, entity);
            entity.setId(idGenerator.nextId());
            entity.setBussinessType(accountantType);
            entity.setGroupId(groupId);
            pimBillsInfoDao.insertSelective(entity);
        }
    }

    /**
     * 会计汇总: the accountant numbers of the group's records of the type in the accounting year of
     * generateMonth become the group's accounting vouchers (the numbers it has none for yet).
     */
    public void reportCreate(MsReportCreateRequest request) {
        int vouchers = pimAccountingVoucherDaoExt.insertFromBills(request.getUserInfo().getGroupId(), request.getAccountantType(),
                request.getGenerateMonth().substring(0, 4), request.getUserInfo().getSysUserId(), request.getUserInfo().getSysUserName());
        logger.info("会计汇总 group:{} type:{} month:{} new vouchers:{}", request.getUserInfo().getGroupId(),
                request.getAccountantType(), request.getGenerateMonth(), vouchers);
    }
}

/*
 * Imports a spreadsheet of invoice payments and applies each row to the stored invoice, then tells
 * the user the outcome. processorExcelImportSqsData downloads the file from object storage into a
 * local copy under outputs and parses it with ExcelReadTools. Each row is then validated, matched
 * to an invoice by number and code, checked against the caller's purchaser orgs, and run through
 * setPaymentAmount. Rows that fail are collected as string arrays, written to a workbook,
 * uploaded, and sent to the user as a download link. Ids of updated invoices go to
 * syncInvoiceUpdateData, which the older id-based updatePaymentInfo also uses.
 */
package com.calnelor.phoenix.pim.service;

import com.google.common.collect.Maps;
import com.calnelor.phoenix.file.utils.DateUtils;
import com.calnelor.phoenix.oss.Module;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.ImportModifyPaymentStatusBean;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.bean.PimValidBean;
import com.calnelor.phoenix.pim.bean.PimValidField;
import com.calnelor.phoenix.pim.client.model.MsImportModifyPaymentStatusDataRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoicePaymentRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.common.enums.PimPaymentStatusEnum;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.common.util.PimExcelUtil;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimToSellerDistributeCallable;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.FileTools;
import com.calnelor.purchaser.common.utils.excel.read.ExcelException;
import com.calnelor.purchaser.common.utils.excel.read.ExcelExceptionEnum;
import com.calnelor.purchaser.common.utils.excel.read.ExcelReadTools;
import com.calnelor.purchaser.common.utils.excel.read.RepeatSetFunction;
import com.calnelor.xplatframework.enums.ErrorCodeEnum;
import com.calnelor.xplatframework.utils.date.DateUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.apache.commons.compress.utils.Lists;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 发票付款状态修改
 */
@Service
public class PimPaymentStatusService {

	private static final Logger log = LoggerFactory.getLogger(PimPaymentStatusService.class);

	private final static String XLSX_SUFFIX = ".xlsx";
	// excelListener异常分隔符
	private static final String EXCELLISTENER_EXCEPTION_CUT_TAG = ":";
	/**
	 * Used in the failure workbook's file name; TITLE_TIME_FORMAT is used in the notice title.
	 */
	private final static String NOTIFICATION_TIME_FORMAT = "yyyy年MM月dd日HH时mm分";
	private final static String TITLE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
	/**
	 * Compared as an exact string in checkParams, so inputs like "0.00" do not match it and are
	 * only rejected later in setPaymentAmount.
	 */
	private final static String PAYMENTAMOUNT_0 = "0";
	private final static String PAYMENTAMOUNT_ERROR_MESSAGE = "付款金额错误（付款金额不可为0，不可超过发票的含税金额，保留小数点后两位）";
	private final static String UPLOAD_FAIL_MESSAGE = "共计%s条数据修改失败，失败列表生成异常";

	@Autowired private OssUtil ossUtil;
	@Autowired private FileTools fileTools;
	@Autowired private PimOperateService pimOperateService;
	@Autowired PimSyncCommonService pimSyncCommonService;
	@Autowired PimExternalService pimExternalService;
	@Autowired PimSettings pimSettings;
	@Autowired PimInvoiceMainDao pimInvoiceMainDao;
	@Autowired PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

	/**
	 * Maps a header title of the failure workbook to the note text PimExcelUtil attaches to that
	 * header; filled once when the class loads.
	 */
	private static Map<String, String> headAnnotations = new HashMap<String, String>();
	static {
		headAnnotations.put("发票号码", "必填");
		headAnnotations.put("发票代码", "必填");
		headAnnotations.put("销方公司名称", "1. 非必填\n"
				+ "2. 名称长度不能超过50个字符\n");
		headAnnotations.put("付款日期", "1. 必填\n"
				+ "2. 日期格式：20190104\n");
		headAnnotations.put("付款金额", "1. 必填\n"
				+ "2. 付款金额直接填写数字，支持2位小数，例如：222222.00\n"
				+ "\n");
	}

	/**
	 * Always returns true, including after a permission, parse or validation failure, so callers
	 * get no error signal from the result; every outcome reaches the user only through
	 * sendUserMessage. The title template is completed with the current time and one of four
	 * outcomes.
	 */
	public boolean processorExcelImportSqsData(MsImportModifyPaymentStatusDataRequest request) throws Exception {
		// 返回结果
		MsPimInvoiceResponse response = new MsPimInvoiceResponse();
		// Starts as success; downLoadImportFileAndresolver switches it to FAIL and sets the
		// message when the file can't be read.
		response.code(ErrorCodeEnum.SUCCESS.code());

		// 消息标题
		String msgTitle = "修改发票付款状态-%s-%s";
		String dateTime =  DateUtil.dateToString(new Date(), TITLE_TIME_FORMAT);

		// An empty org list means the user may touch no invoice, so the import stops before any
		// file is downloaded.
		if (CommonUtils.isEmpty(request.getOrgIds())) {
			msgTitle = String.format(msgTitle, dateTime, "导入失败");
			pimExternalService.sendUserMessage(request.getUserGroupId(), request.getSysUserId(),
					request.getSysUserName(), msgTitle, "你没有操作发票付款状态的权限", null);
			log.info("没有操作发票付款状态的权限异常", response.getMessage());
			return true;
		}

		// 下载导入文件，并解析EXCEL
		List<ImportModifyPaymentStatusBean> importList = downLoadImportFileAndresolver(request, response);

		// The import list is null in this case, so the check must come before it is used.
		if (ErrorCodeEnum.FAIL.code() == response.getCode().intValue()) {
			msgTitle = String.format(msgTitle, dateTime, "导入失败");
			pimExternalService.sendUserMessage(request.getUserGroupId(), request.getSysUserId(), request.getSysUserName(), msgTitle, response.getMessage(), null);
			log.info("Excel 导入修改付款状态 数据异常", response.getMessage());
			return true;
		}

		log.debug("##### importList size:{} ", importList.size());
		// Logs the JVM's max and free memory just before the per-row loop over the whole list.
		log.info("==============最大内存:{}===============", Runtime.getRuntime().maxMemory());
		log.info("==============空闲内存:{}===============", Runtime.getRuntime().freeMemory());

		// excel数据校验
		List<String[]> contentList = processorExcelImportData(importList, request);
		log.debug("##### contentList size:{} ", contentList.size());

		// Each row adds at most one entry to contentList, so equal sizes mean every row failed.
		// Example: 10 rows with 3 failures gives the partial-success title and a 3-row failure
		// file.
		if (contentList.isEmpty()) {
			msgTitle = String.format(msgTitle, dateTime, "全部成功");
			String message = String.format("共计修改%s条数据！", importList.size());
			pimExternalService.sendUserMessage(request.getUserGroupId(), request.getSysUserId(), request.getSysUserName(), msgTitle, message, null);
		} else if (contentList.size() == importList.size()){
			msgTitle = String.format(msgTitle, dateTime, "全部失败");
			failDataUpload(contentList, request.getUserGroupId(), request.getSysUserId(), request.getSysUserName(), msgTitle);
		} else {
			msgTitle = String.format(msgTitle, dateTime, "部分成功");
			failDataUpload(contentList, request.getUserGroupId(), request.getSysUserId(), request.getSysUserName(), msgTitle);
		}
		return true;
	}

	/**
	 * 下载导入文件，并解析EXCEL
	 * @param request
	 * @param response
	 * @return List<ImportModifyPaymentStatusBean>
	 */
	private List<ImportModifyPaymentStatusBean> downLoadImportFileAndresolver(MsImportModifyPaymentStatusDataRequest request, MsPimInvoiceResponse response) {
		// Kept outside the try so the finally block can delete the downloaded copy on every path
		// after the path check.
		File localFile = null;
		log.info("##### downLoadImportFileAndresolver start ");
		try {
			String filePath = "outputs/" + request.getFileUrl();
			File targetFile = new File(filePath);
			// Rejects a fileUrl whose resolved path lands outside outputs, for example
			// "../x.xlsx". localFile is still null here, so nothing is deleted.
			if (!isInsideDirectory(new File("outputs"), targetFile)) {
				log.error("修改付款状态导入文件路径错误：{}", request.getFileUrl());
				response.code(ErrorCodeEnum.FAIL.code()).message("文件导入失败，请下载最新模板重试");
				return null;
			}
			 localFile = targetFile;
			// 判断文件路径是否存在，不存在则新建文件路径
			if (!localFile.exists()) {
				// Creates the missing parent folders and file before the download writes to its
				// absolute path.
				fileTools.createFile(filePath);
			}
			// OSS下载文件到本地
			ossUtil.downLoadToLocalPath(request.getFileUrl(), localFile.getAbsolutePath());

			// 解析EXCEL
			ExcelReadTools<ImportModifyPaymentStatusBean> readTools = ExcelReadTools.newInstance();
			// Builds each row's duplicate key from the invoice code followed by the number, for
			// example code "A1" and number "23" give "A123". Rows missing either value get no key.
			RepeatSetFunction function = new RepeatSetFunction<ImportModifyPaymentStatusBean>() {
				@Override
				public void repeat(ImportModifyPaymentStatusBean info) {
					if (!StringUtils.isEmpty(info.getInvoiceCode()) && !StringUtils.isEmpty(info.getInvoiceNo())) {
						StringBuilder sb = new StringBuilder();
						sb.append(info.getInvoiceCode());
						sb.append(info.getInvoiceNo());
						info.setRepeatKey(sb.toString());
					}
				}
			};

			List<ImportModifyPaymentStatusBean> importList = null;
			try {
				// Reads the sheet named 付款状态修改列表 into beans, capped at the configured maximum row
				// count. Reader errors such as too many rows surface as ExcelException.
				importList = readTools.importExcel(localFile, "付款状态修改列表", ImportModifyPaymentStatusBean.class, pimSettings.getMaxImportUpdatePayStatusNum(), function);
			} catch (ExcelException e) {
				response.code(ErrorCodeEnum.FAIL.code()).message(getErrorMessage(e));
				return null;
			}

			if (CommonUtils.isEmpty(importList)) {
				response.code(ErrorCodeEnum.FAIL.code()).message("导入失败！导入文件数据为空");
				return null;
			}

			return importList;
		} catch (Exception e) {
			// Any other failure, including the download, gives the same generic retry message, so
			// the cause appears only in this log.
			log.error("修改付款状态导入失败：{}", e);
			response.code(ErrorCodeEnum.FAIL.code()).message("文件导入失败，请下载最新模板重试");
			return null;
		} finally {
			// Deletes the local copy whether parsing succeeded or not.
			if (null != localFile) {
				localFile.delete();
			}
		}
	}

	/**
	 * Both paths are made canonical first, so "." and ".." segments are resolved before comparing.
	 * Path.startsWith compares whole name elements, so outputs2/a.xlsx is not inside outputs. The
	 * directory itself is also rejected.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
		File base = baseDir.getCanonicalFile();
		File target = file.getCanonicalFile();
		return !target.equals(base) && target.toPath().startsWith(base.toPath());
	}

	/**
	 * Only the too-many-rows code gets a rewritten message naming the configured limit; other
	 * codes keep the reader's text.
	 */
	private String getErrorMessage(ExcelException e) {
		String message = e.getMessage();
		if (ExcelExceptionEnum.LINE_NUM_ERROR.getCode() == e.getCode()) {
			message = String.format("导入失败！文件中的数据不允许超过%s条", pimSettings.getMaxImportUpdatePayStatusNum());
		}
		return message;
	}

	/**
	 * excel数据校验
	 * @param list
	 * @param request
	 * @return 失败数据列表
	 */
	private List<String[]> processorExcelImportData(List<ImportModifyPaymentStatusBean> list, MsImportModifyPaymentStatusDataRequest request) {
		log.debug("##### processorExcelImportData start");
		List<String[]> contentList = Lists.newArrayList();
		
		// One validator is built per import and reused for every row.
		ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
		Validator validator = factory.getValidator();

		// One millisecond timestamp is shared by all updates of this import, grouping them under
		// one batch number.
		String batchNo = DateUtils.toDateStr(new Date(), "yyyyMMddHHmmssSSS");
		List<Long> syncInvoiceIds = Lists.newArrayList();
		for (int i = 0; i < list.size(); i++) {
			// Logs progress at rows 0, 100, 200 and so on.
			if (i % 100 == 0) {
				log.debug("##### processorExcelImportData 当前进度 {} 条", i);
			}
			ImportModifyPaymentStatusBean bean = list.get(i);
			
			// 导入数据校验
			if (checkParams(validator, bean, contentList)) {
				// 重复行号不为null，加入失败列表
				if (null != bean.getRepeatRowNums()) {
					contentList.add(getExcelRowData(bean, "发票重复"));
					continue;
				} 
				// Matches on both invoice number and invoice code.
				PimInvoiceMainExample example = new PimInvoiceMainExample();
				example.or().andInvoiceNoEqualTo(bean.getInvoiceNo()).andInvoiceCodeEqualTo(bean.getInvoiceCode());
				PimInvoiceMainEntity pimInvoiceEntity = pimInvoiceMainDao.selectOneByExample(example);
				if (null == pimInvoiceEntity) {
					// 数据库无发票，加入失败列表
					contentList.add(getExcelRowData(bean, "导入数据在系统中不存在"));
					continue;
				} 
				// Only invoices whose purchaser org is in the caller's org list may be changed.
				if (!request.getOrgIds().contains(pimInvoiceEntity.getPurchaserOrgId())) {
					// 无权操作该发票数据，加入失败列表
					contentList.add(getExcelRowData(bean, "无发票操作权限"));
					continue;
				}

				// 开始更新付款状态
				if (setPaymentAmount(pimInvoiceEntity, bean, contentList)) {
					// The payment date is set only after setPaymentAmount accepted the row, and an
					// update exception fails just this row while the loop goes on.
					try {
						pimInvoiceEntity.setPaymentDate(bean.getPaymentDate());
						pimOperateService.updatePaymentStatus(pimInvoiceEntity, request.getSysUserId(), request.getSysUserName(), batchNo);
						syncInvoiceIds.add(pimInvoiceEntity.getId());
					} catch (Exception e) {
						contentList.add(getExcelRowData(bean, "更新失败"));
					}
				}
			}
		}

		// Runs even when no row was updated, passing an empty id list.
		syncInvoiceUpdateData(syncInvoiceIds);

		log.debug("##### processorExcelImportData end");
		return contentList;
	}

	/**
	 * 设置数据库发票付款金额字段
	 * */
	public boolean setPaymentAmount(PimInvoiceMainEntity pimInvoiceEntity, ImportModifyPaymentStatusBean bean, List<String[]> contentList) {
		// Rejects a zero amount and any amount whose sign differs from the invoice's tax-inclusive
		// amount. BigDecimal.compareTo returns -1, 0 or 1, so signs can be compared directly.
		// Example: a payment of -5 against an invoice of 100 is rejected.
		if (0 == new BigDecimal(bean.getPaymentAmount()).compareTo(new BigDecimal(0))
				|| new BigDecimal(bean.getPaymentAmount()).compareTo(new BigDecimal(0)) != pimInvoiceEntity.getAmountWithTax().compareTo(new BigDecimal(0))) {
			// 付款金额不可为0，与发票金额正负数不一致，加入失败列表
			contentList.add(getExcelRowData(bean, PAYMENTAMOUNT_ERROR_MESSAGE));
			return false;
		}
		BigDecimal paymentAmount = new BigDecimal(bean.getPaymentAmount());
		BigDecimal sum = paymentAmount.add(pimInvoiceEntity.getPaymentAmount());
		// The new payment plus the amount already paid is compared with the tax-inclusive amount.
		// Example: invoice 100 with 30 paid; paying 70 gives 100 and status PAYMENT, paying 50
		// gives 80 and PART_PAYMENT, paying 80 gives 110 and falls to the error branch.
		int compareRs = sum.compareTo(pimInvoiceEntity.getAmountWithTax());
		// 本次付款金额和已付款金额相加后与含税金额比较
		if (0 == compareRs) {
			pimInvoiceEntity.setPaymentStatus(PimPaymentStatusEnum.PAYMENT.code());
			pimInvoiceEntity.setPaymentAmount(sum);
		} else if (1 == compareRs && -1 == new BigDecimal(bean.getPaymentAmount()).compareTo(new BigDecimal(0))) {
			pimInvoiceEntity.setPaymentStatus(PimPaymentStatusEnum.PART_PAYMENT.code());
			pimInvoiceEntity.setPaymentAmount(sum);
		} else if (-1 == compareRs && 1 == new BigDecimal(bean.getPaymentAmount()).compareTo(new BigDecimal(0))) {
			pimInvoiceEntity.setPaymentStatus(PimPaymentStatusEnum.PART_PAYMENT.code());
			pimInvoiceEntity.setPaymentAmount(sum);
		} else {
			contentList.add(getExcelRowData(bean, PAYMENTAMOUNT_ERROR_MESSAGE));
			return false;
		}
		return true;
	}

	/**
	 * 导入数据校验
	 *
	 * @param validator 
	 * @param contentList 失败列表
	 * @return 校验是否通过
	 */
	private boolean checkParams(Validator validator, ImportModifyPaymentStatusBean bean, List<String[]> contentList) {

		Map<String, String> regVerify = Maps.newHashMap();

		// Violations are keyed by property path, so at most one message per property survives; the
		// messages are joined with a full-width semicolon into the row's failure reason.
		Set<ConstraintViolation<ImportModifyPaymentStatusBean>> violations = validator.validate(bean);
		if (!violations.isEmpty()) {
			for (ConstraintViolation<ImportModifyPaymentStatusBean> violation : violations) {
				regVerify.put(violation.getPropertyPath().toString(), violation.getMessage());
			}
			// 付款金额为0时直接加入错误信息
			if (PAYMENTAMOUNT_0.equals(bean.getPaymentAmount())) {
				regVerify.put(PAYMENTAMOUNT_0, PAYMENTAMOUNT_ERROR_MESSAGE);
			}
			contentList.add(getExcelRowData(bean, org.apache.commons.lang3.StringUtils.join(regVerify.values(), "；")));
			return false;
		}
		return true;
	}

	/**
	 * Column order is invoice number, invoice code, seller name, payment date, payment amount,
	 * then the failure reason; null fields become empty strings.
	 */
	private String[] getExcelRowData(ImportModifyPaymentStatusBean bean, String message) {
		String[] data = new String[] { bean.getInvoiceNo() == null ? "" : bean.getInvoiceNo(),
				bean.getInvoiceCode() == null ? "" : bean.getInvoiceCode(),
				bean.getSellerName() == null ? "" : bean.getSellerName(),
				bean.getPaymentDate() == null ? "" : bean.getPaymentDate(),
				bean.getPaymentAmount() == null ? "" : bean.getPaymentAmount(),
				message };
		return data;
	}

	/**
	 * 失败数据生成Excel上传OSS并通知用户; when the workbook can't be made or uploaded, the notice
	 * only tells how many rows failed.
	 */
	private void failDataUpload(List<String[]> contentList, Long userGroupId, Long sysUserId, String sysUserName, String msgTitle) {
		XSSFWorkbook workbook = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayInputStream bais = null;
		try {
			// The failure workbook uses the same sheet name as the import template, with the
			// header annotations attached.
			workbook = PimExcelUtil.createXSSFWorkbook("付款状态修改列表", PimCommonUtil.UPDATE_INVOICE_PAYSTATUS_FAIL_NOTICE_NAME_LIST,
					PimCommonUtil.UPDATE_INVOICE_PAYSTATUS_FAIL_NOTICE_ALIGN_LIST, contentList, headAnnotations);
			workbook.write(baos);
			bais = new ByteArrayInputStream(baos.toByteArray());
			// Example name: 发票付款状态修改失败列表信息_ followed by the current time in
			// NOTIFICATION_TIME_FORMAT and .xlsx.
			String fileName = String.format("发票付款状态修改失败列表信息_%s%s", DateUtils.toDateStr(new Date(), NOTIFICATION_TIME_FORMAT), XLSX_SUFFIX);
			// A random UUID folder keeps uploads with the same file name from overwriting each
			// other.
			String fileOssKey = String.format("tmp/notification_files/%s/%s",UUID.randomUUID().toString(), fileName);
			// The storage key returned by the upload, not the requested one, is used to build the
			// download URL.
			String ossKey = ossUtil.uploadFileByInputStream(fileOssKey, bais, Module.PURCHASER, true);

			log.info("发票付款状态修改失败通知--保存至阿里云成功，sysUserId[{}]，ossKey[{}]", sysUserId, ossKey);

			String downloadUrl = ossUtil.fileKeyToDownloadUrlViaPlatform(ossKey);
			pimExternalService.sendUserMessage(userGroupId, sysUserId, sysUserName, msgTitle, fileName, downloadUrl);
		} catch (Exception e){
			log.error("发票付款状态修改失败通知--上传OSS异常：{}", e);
			// The fallback notice carries only the failure count and no link.
			pimExternalService.sendUserMessage(userGroupId, sysUserId, sysUserName, msgTitle, String.format(UPLOAD_FAIL_MESSAGE, contentList.size()), null);
		} finally {
			try {
				if(baos != null) {
					baos.close();
				}
				if(bais != null) {
					bais.close();
				}
			} catch (IOException e) {
				log.error("##### oss 文件上传数据流关闭异常：{}", e);
			}
		}
	}
	
	/**
	 * Sets one payment status, date and amount on a chosen set of invoice ids and returns success,
	 * failure and total counts instead of notifying the user.
	 */
	@Deprecated
	public MsPimInvoiceMultiResponse updatePaymentInfo(MsPimInvoicePaymentRequest request) {
		MsPimInvoiceMultiResponse response = new MsPimInvoiceMultiResponse();
		response.setResult(Lists.newArrayList());
		
		// 数据校验
    	PimValidBean validBean = new PimValidBean();
		// Checks the amount format, that the status is one of the two payment codes, and that the
		// date is an eight-digit yyyyMMdd value, before any database access.
		validBean.addField(new PimValidField("付款金额", request.getPaymentAmount(), 4, "^[0-9]{1,12}+(\\.[0-9]{1,6})?$"));
		validBean.addField(new PimValidField("付款状态", request.getPaymentStatus(), 2, new Object[]{PimPaymentStatusEnum.PART_PAYMENT.code(), PimPaymentStatusEnum.PAYMENT.code()}));
		validBean.addField(new PimValidField("付款日期", request.getPaymentDate(), 4, "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$"));
		String validResult  = validBean.valid();
		if (!"OK".equals(validResult)) {
			return response.code(ErrorCodeEnum.FAIL.code()).message(validResult);
		}
		
		// 根据发票id查询已选发票信息
		List<Long> invoiceIds = request.getInvoiceIds();
		if (CommonUtils.isEmpty(invoiceIds)) {
			return response.code(ErrorCodeEnum.FAIL.code()).message("请选择要修改的发票");
		}
		PimInvoiceMainExtExample example = new PimInvoiceMainExtExample();
		example.or().andIdIn(invoiceIds);
		// Asks only for the id and payment_status columns, which are all the checks and update
		// below read from the row.
		example.addField("id").addField("payment_status");
		List<PimInvoiceMainEntity> list = pimInvoiceMainDaoExt.selectByExample(example);
		if (list.isEmpty()) {
			return response.code(ErrorCodeEnum.FAIL.code()).message("选择发票数据不存在");
		}
		
		// 付款状态一致性校验、数据库状态与修改状态校验
		Map<Integer, List<PimInvoiceMainEntity>> invoicesByPaymentStatus = list.stream()
				.collect(Collectors.groupingBy(PimInvoiceMainEntity::getPaymentStatus));
		// All chosen invoices must share one status, which must be lower than the requested one;
		// status codes are compared as numbers.
		if (invoicesByPaymentStatus.size() > 1) {
			return response.code(ErrorCodeEnum.FAIL.code()).message("选中发票的付款状态不一致，无法批量修改");
		}
		Integer paymentStatus = invoicesByPaymentStatus.keySet().iterator().next();
		if (paymentStatus.equals(request.getPaymentStatus())) {
			return response.code(ErrorCodeEnum.FAIL.code()).message("修改失败，修改后状态不可与修改前状态一致");
		}
		if (paymentStatus > request.getPaymentStatus()) {
			return response.code(ErrorCodeEnum.FAIL.code()).message("修改失败，付款状态错误");
		}
		
		List<Long> syncInvoiceIds = Lists.newArrayList();
		String batchNo = DateUtils.toDateStr(new Date(), "yyyyMMddHHmmssSSS");
		int successCount = 0;
		int failCount = 0;
		for (PimInvoiceMainEntity pim : list) {
			if (null == pim) {
				failCount ++;
				continue;
			}
			if (pim.getPaymentStatus().equals(request.getPaymentStatus())) {
				response.setMessage("修改失败，修改后状态不可与修改前状态一致");
				failCount ++;
				continue;
			}
			if (pim.getPaymentStatus() > request.getPaymentStatus()) {
				response.setMessage("已付款发票不支持状态修改");
				failCount ++;
				continue;
			}
			// Invoice code and number are null because only the status, date and amount are
			// carried into the entity.
			ImportModifyPaymentStatusBean paymentBean = new ImportModifyPaymentStatusBean(null, null, request.getPaymentStatus().toString(), request.getPaymentDate(), request.getPaymentAmount());
			try {
				pim.setPaymentDate(paymentBean.getPaymentDate());
				// The amount replaces the stored paid amount instead of being added to it, unlike
				// setPaymentAmount in the import path.
				pim.setPaymentAmount(new BigDecimal(paymentBean.getPaymentAmount()));
				pim.setPaymentStatus(request.getPaymentStatus());
				// Passes null user id and name, so this change carries no operator.
				pimOperateService.updatePaymentStatus(pim, null, null, batchNo);
				successCount ++;
				syncInvoiceIds.add(pim.getId());
			} catch (Exception e) {
				failCount ++;
				response.setMessage("更新失败");
			}
		}
		syncInvoiceUpdateData(syncInvoiceIds);
		response.setFailNum(failCount);
		response.setSuccessNum(successCount);
		// The total is the number of requested ids, so ids not found count as neither success nor
		// failure. Example: 3 ids with 2 found and both updated give success 2, fail 0, total 3
		// and code SUCCESS.
		response.setTotalNum(request.getInvoiceIds().size());
		if (failCount == 0) {
			response.setCode(ErrorCodeEnum.SUCCESS.code());
			response.setMessage("修改成功");
			return response;
		}
		response.setCode(ErrorCodeEnum.FAIL.code());
		response.setMessage(ErrorCodeEnum.FAIL.message());
		return response;
	}
	
	private void syncInvoiceUpdateData(List<Long> syncInvoiceIds) {
		int reqFrom = 0;
		// Hands the updated ids, with a request source of 0, empty strings and an empty map, to
		// PimToSellerDistributeCallable, submitted through ThreadPoolManager.
		PimToSellerDistributeCallable callable = new PimToSellerDistributeCallable(syncInvoiceIds, pimSyncCommonService, reqFrom, "", "", "",Maps.newHashMap());
		ThreadPoolManager.submitCustomL1(callable);
	}
}

/*
 * Builds localized, user-facing message texts for the business layer. Each static method loads a
 * text by resource key and resource project through ResManager and, where it takes arguments,
 * fills that text's placeholders before returning it. The methods keep no state and call nothing
 * else in the class, so callers may use them in any order. Placeholders are filled in three ways:
 * by passing the values to loadKDString itself, by MessageFormat.format on the loaded text, or by
 * String.format with positional %n$s specifiers.
 */
package kd.swc.hpdi.business;

import java.text.MessageFormat;

import kd.bos.dataentity.resource.ResManager;

public class HPDIResMgrBusiness {

	/**
	 * propNames goes to loadKDString as a trailing argument for the {0} slot rather than through
	 * MessageFormat, so the whole string lands in that one slot.
	 */
	public static String getMsgOfMustInput(String propNames) {
		return ResManager.loadKDString("必录项未录入：{0}", "HPDIResMgrBusiness_0", "swc-hpdi-business", propNames);
	}

	public static String getMsgOfItemRequired() {
		return ResManager.loadKDString("业务项目编码和名称必填一项", "BatchBizDataImportSheetHandler_0", "swc-hpdi-business");
	}

	public static String getMsgOfItemNotExist() {
		return ResManager.loadKDString("项目在当前业务数据模板中不存在。", "DescManagerOfBusiness_1", "swc-hpdi-business");
	}

	/**
	 * MessageFormat fills {0} after loading, so any translation must keep the {0} marker. The
	 * curly quotes around it are not ASCII apostrophes, so MessageFormat does not treat them as
	 * quoting.
	 */
	public static String getMsgOfBizItemNotValid(String itemNo) {
		return MessageFormat.format(
				ResManager.loadKDString("项目“{0}”不是有效状态", "BizItemFilter_7", "swc-hpdi-business"), itemNo);
	}

	/**
	 * String.format with %1$s and %2$s lets a translation reorder the period name and the end
	 * date. A translation written with {0}-style markers would come back unfilled here.
	 */
	public static String getMsgOfUpdateExpiryDateLaterThanPeriod(String periodName, String endDate) {
		return String.format(ResManager.loadKDString("更新失效日期需晚于原业务数据已使用的期间 %1$s 结束日期 %2$s", "DescManagerOfBusiness_2", "swc-hpdi-business"),
				periodName, endDate);
	}

	public static String getMsgOfQueryPayNodeTimeException() {
		return ResManager.loadKDString("查询cod接口失败", "DescManagerOfBusiness_3", "swc-hpdi-business");
	}

	public static String getMsgOfNoPermission() {
		return ResManager.loadKDString("业务数据需为已推送算薪状态，且需在您的权限范围内", "DescManagerOfBusiness_4", "swc-hpdi-business");
	}

	public static String getMsgOfNotFoundPersonInfo() {
		return ResManager.loadKDString("找不到符合条件的人员任职或不在您的权限范围内", "DescManagerOfBusiness_5", "swc-hpdi-business");
	}

	public static String getMsgOfFoundMultiplePersonInfo() {
		return ResManager.loadKDString("找到多个符合条件的人员任职，请补充更多人员任职信息", "DescManagerOfBusiness_6", "swc-hpdi-business");
	}

	public static String getMsgOfAdminOrgNoPermission() {
		return ResManager.loadKDString("人员任职行政组织不在您的权限范围内", "DescManagerOfBusiness_7", "swc-hpdi-business");
	}

	public static String getMsgOfQuerySalaryPeriodException() {
		return ResManager.loadKDString("查询期间信息接口失败", "BizDataCommonFilter_0", "swc-hpdi-business");
	}

	public static String getMsgOfExpiryDateUnchanged() {
		return ResManager.loadKDString("失效日期无变化，请检查", "BizDataBillEntryCheckingHelper_0", "swc-hpdi-business");
	}

	public static String getMsgOfNeedLaterThanEffectiveDate() {
		return ResManager.loadKDString("更新失效日期需晚于生效日期", "BizDataBillEntryCheckingHelper_1", "swc-hpdi-business");
	}

	/**
	 * Adds the entry row number to the parameterless overload above. The number goes to
	 * loadKDString as an argument rather than through MessageFormat.
	 */
	public static String getMsgOfExpiryDateUnchanged(int rowIndex) {
		return ResManager.loadKDString("“业务数据分录”第{0}行，失效日期无变化，请检查", "BizDataBillEntryCheckingHelper_2", "swc-hpdi-business",
				rowIndex);
	}

	public static String getMsgOfNeedLaterThanEffectiveDate(int rowIndex) {
		return ResManager.loadKDString("“业务数据分录”第{0}行，更新失效日期需晚于生效日期", "BizDataBillEntryCheckingHelper_3", "swc-hpdi-business",
				rowIndex);
	}

	/**
	 * Loads from the swc-hpdi-formplugin resource project, unlike every other method here, so its
	 * translation is looked up under that project.
	 */
	public static String getMsgOfItemNeedHasOneValue() {
		return ResManager.loadKDString("各业务项目的值解析均为空，请至少填写一项。", "BizDataBillEntryImportHelper_0", "swc-hpdi-formplugin");
	}

	public static String getMsgOfRollbackConfirm() {
		return ResManager.loadKDString("撤回确认", "BizDataRollBackHelper_11", "swc-hpdi-business");
	}

	/**
	 * MessageFormat formats Integer arguments as locale numbers, so a total of 1200 can print as
	 * "1,200". A null count prints as "null".
	 */
	public static String getMsgOfRollbackResult(Integer totalQty, Integer successQty, Integer failureQty) {
		return MessageFormat.format(
				ResManager.loadKDString("共{0}条数据，撤回成功{1}条，失败{2}条；", "BizDataRollBackHelper_5", "swc-hpdi-business"),
				totalQty, successQty, failureQty);
	}

	public static String getMsgOfRollbackSuccess() {
		return ResManager.loadKDString("撤回成功", "BizDataRollBackHelper_6", "swc-hpdi-business");
	}

	/**
	 * Variant that appends the caller's error text after the code. getMsgOfRollbackFailure1 gives
	 * the same kind of failure message without a reason.
	 */
	public static String getMsgOfRollbackFailure(String bizDataCode, String error) {
		return MessageFormat.format(ResManager.loadKDString("{0}撤回失败，{1}", "BizDataRollBackHelper_10", "swc-hpdi-business"),
				bizDataCode, error);
	}

	public static String getMsgOfRollback() {
		return ResManager.loadKDString("撤回", "BizDataRollBackHelper_7", "swc-hpdi-business");
	}

	public static String getMsgOfRollbackSuccessAssign(String bizDataCode) {
		return MessageFormat.format(
				ResManager.loadKDString("业务数据标识码{0},撤回成功", "BizDataRollBackHelper_8", "swc-hpdi-business"), bizDataCode);
	}

	public static String getMsgOfRollbackFailureAssign(String bizDataCode) {
		return MessageFormat
				.format(ResManager.loadKDString("业务数据标识码{0},撤回失败", "BizDataRollBackHelper_9", "swc-hpdi-business"), bizDataCode);
	}

	/**
	 * formatTime is inserted exactly as passed, so the caller chooses the date and time format.
	 */
	public static String getMsgOfRollbackFailurePrevious(String bizDataCode, String formatTime) {
		return MessageFormat.format(
				ResManager.loadKDString("前置业务数据{0}撤回失败，前置数据推送算薪时间{1}", "BizDataRollBackHelper_0", "swc-hpdi-business"),
				bizDataCode, formatTime);
	}

	public static String getMsgOfRollbackFailure1(String bizDataCode) {
		return MessageFormat.format(ResManager.loadKDString("{0}撤回失败", "BizDataRollBackHelper_4", "swc-hpdi-business"),
				bizDataCode);
	}

	public static String getMsgOfRollbackFailureUpdate(String bizDataCode) {
		return MessageFormat.format(
				ResManager.loadKDString("{0}撤回失败,更新关联业务数据失败", "BizDataRollBackHelper_1", "swc-hpdi-business"),
				bizDataCode);
	}

	public static String getMsgOfBizItemHasChanged() {
		return ResManager.loadKDString("业务数据模板业务项目构成发生改变，请重新进入单据。", "BizDataBillEntryHelper_0", "swc-hpdi-business");
	}

	/**
	 * index passes through MessageFormat, which groups digits, so row 1000 prints as "1,000". The
	 * row overloads of getMsgOfExpiryDateUnchanged and getMsgOfNeedLaterThanEffectiveDate instead
	 * hand the number to loadKDString.
	 */
	public static String getMsgOfSelectBizItemInvalid(int index) {
		return MessageFormat.format(ResManager
				.loadKDString("”业务数据分录”第{0}行，业务数据模板业务项目构成发生改变，请重新选择业务项目。", "BizDataBillEntryHelper_1", "swc-hpdi-business"), index);
	}

	/**
	 * Same MessageFormat row substitution as the method above, so the same digit grouping applies
	 * to large row numbers.
	 */
	public static String getMsgOfEntryNotFillInBizItem(int index) {
		return MessageFormat.format(ResManager
				.loadKDString("“业务数据分录”第{0}行，至少填写一个业务项目，请按要求填写。", "BizDataBillEntryHelper_2", "swc-hpdi-business"), index);
	}

	public static String getMsgOfBizDataDimNoPerm() {
		return ResManager.loadKDString("提报维度不在您的权限范围内", "DescManagerOfBusiness_8", "swc-hpdi-business");
	}

	public static String getMsgOfBizDataDimDiffOrg() {
		return ResManager.loadKDString("提报维度与单据的算发薪管理组织不一致", "DescManagerOfBusiness_9", "swc-hpdi-business");
	}

	public static String getMsgOfBizItemNoPerm() {
		return ResManager.loadKDString("业务项目在提报申请单的算发薪管理组织下不可使用", "DescManagerOfBusiness_10", "swc-hpdi-business");
	}

	public static String getMsgOfNoBizDataDim() {
		return ResManager.loadKDString("使用“自定义维度”推送算薪，但“提报维度”未填写", "AddTransSalaryService_0", "swc-hpdi-business");
	}

	public static String getMsgOfInvokeItfFail() {
		return ResManager.loadKDString("服务异常，调用匹配薪资档案接口失败，请联系管理员。", "AddTransSalaryService_1", "swc-hpdi-business");
	}

	public static String getMsgOfExpiryDateHasChanged() {
		return ResManager.loadKDString("业务数据已被其他操作更新失效日期。", "BizDataRollBackHelper_12", "swc-hpdi-business");
	}
}

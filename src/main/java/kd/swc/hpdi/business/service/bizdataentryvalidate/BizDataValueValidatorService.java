/*
 * Validates the business item detail rows of one business data entry by data type, with one static
 * method per type. Each method takes the whole entry plus its row index, keeps only the rows of
 * entryentity whose bizitem datatype number matches its own type, skips rows lacking a business
 * item or a value, and checks the value against limits held on the business item or, for amounts,
 * the entry's currency. Failures become localized messages that show the row as index + 1 and are
 * joined by newlines; an empty string means every checked row passed.
 */
package kd.swc.hpdi.business.service.bizdataentryvalidate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;
import kd.swc.hsbp.common.util.SWCObjectUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 业务数据-明细项目值校验Service
 */
public class BizDataValueValidatorService {

    /**
     * 校验小数型值
     *
     * @param entry 数据实体
     * @param index 行数
     * @return 错误消息
     */
    public static String checkDecimalTypeValue(DynamicObject entry, int index) {
        DynamicObjectCollection entryentity = entry.getDynamicObjectCollection("entryentity");

        // 过滤条件
        List<DynamicObject> details = entryentity.stream()
                .filter((dy) -> "1010_S".equals(dy.getString("bizitem.datatype.number")))
                .collect(Collectors.toList());
        // Collects every message for this entry; all of them report the same row number, index +
        // 1, because index comes from the caller rather than from the position of a detail.
        StringBuilder msgBuilder = new StringBuilder();

        // 循环遍历
        for (DynamicObject detail : details) {
            // 明细项目值
            String value = detail.getString("value");

            // 基础资料
            DynamicObject bizItemObj = detail.getDynamicObject("bizitem");
            // Rows without a business item or with an empty value are skipped before anything is
            // parsed; past this point the value goes straight into new BigDecimal, so non-numeric
            // text throws NumberFormatException, which BizDataValuePolicyService.validate wraps
            // into a KDBizException when the check is called through it.
            if (SWCObjectUtils.isEmpty(bizItemObj) || SWCStringUtils.isEmpty(value)) {
                continue;
            }

            // 值实体
            BigDecimal decimalValue = new BigDecimal(value);

            // 值小数点位数
            int indexOf = value.indexOf('.');
            // Precision is the count of characters after the first dot, trailing zeros included:
            // "12.340" gives indexOf 2 and precision 3. A value starting with a dot, such as ".5",
            // has indexOf 0 and keeps precision 0.
            int precision = 0;
            if (indexOf > 0) {
                precision = value.substring(indexOf + 1).length();
            }

            // 小数点精度 默认10位
            String scaleLimit = bizItemObj.getString("scalelimit");
            // With no scalelimit on the business item the limit is 10 decimal places; a set value
            // must be an integer string or Integer.parseInt throws.
            int scale = 10;
            if (!SWCStringUtils.isEmpty(scaleLimit)) {
                scale = Integer.parseInt(scaleLimit);
            }

            // 违反约束码：1.小数点位数限制, 2.最小值, 3.最大值, 4.最大值与最小值
            int errorCode = 0;
            BigDecimal minVal = null;
            BigDecimal maxVal = null;
            // The decimal-place limit is checked first and, when it fails, the bounds are not read
            // at all, so one row reports at most one of the four codes. Example: value "3.456"
            // with scalelimit "2" has precision 3 > 2 and gives code 1.
            if (scale < precision) {
                errorCode = 1;
            } else {
                boolean isMinValNull = bizItemObj.getBoolean("isminvalnull");
                boolean isMaxValNull = bizItemObj.getBoolean("ismaxvalnull");
                minVal = bizItemObj.getBigDecimal("minvalue");
                maxVal = bizItemObj.getBigDecimal("maxvalue");
                // The isminvalnull and ismaxvalnull flags, not the stored values, decide which
                // bounds apply; when both flags are true, no range check runs and errorCode stays
                // 0.
                if (!isMinValNull && isMaxValNull) {
                    if (minVal.compareTo(decimalValue) > 0) {
                        errorCode = 2;
                    }
                } else if (isMinValNull && !isMaxValNull) {
                    if (maxVal.compareTo(decimalValue) < 0) {
                        errorCode = 3;
                    }

                } else if (!isMinValNull && !isMaxValNull) {
                    // Bounds are inclusive, since only strictly smaller or larger values fail.
                    // Example: min 1, max 10 and value "10.5" make maxVal.compareTo(decimalValue)
                    // negative, giving code 4.
                    if (maxVal.compareTo(decimalValue) < 0 || minVal.compareTo(decimalValue) > 0) {
                        errorCode = 4;
                    }
                }
            }

            // Each case first adds a newline if earlier messages exist, so messages are
            // newline-separated with no leading or trailing break.
            switch (errorCode) {
                case 0:
                    break;
                case 1:
                    if (msgBuilder.length() > 0) {
                        msgBuilder.append('\n');
                    }
                    msgBuilder.append(MessageFormat.format(
                            ResManager.loadKDString(
                                    "“业务数据分录”第{0}行，“{1}”项目值小数位数需控制在{2}内。",
                                    "BizDataValueValidatorService_01",
                                    "swc-hpdi-business"),
                            index + 1,
                            bizItemObj.getString("name"),
                            scale
                    ));
                    break;
                case 2:
                    if (msgBuilder.length() > 0) {
                        msgBuilder.append('\n');
                    }
                    // Bounds in messages are rounded HALF_UP to the allowed scale, so a minimum of
                    // 1 with scale 2 prints as 1.00.
                    msgBuilder.append(MessageFormat.format(
                            ResManager.loadKDString(
                                    "“业务数据分录”第{0}行，“{1}”项目值不符合最小（{2}）输入值的要求。",
                                    "BizDataValueValidatorService_02",
                                    "swc-hpdi-business"),
                            index + 1,
                            bizItemObj.getString("name"),
                            minVal.setScale(scale, RoundingMode.HALF_UP).toPlainString()
                    ));
                    break;
                case 3:
                    if (msgBuilder.length() > 0) {
                        msgBuilder.append('\n');
                    }
                    msgBuilder.append(MessageFormat.format(
                            ResManager.loadKDString(
                                    "“业务数据分录”第{0}行，“{1}”项目值不符合最大（{2}）输入值的要求。",
                                    "BizDataValueValidatorService_03",
                                    "swc-hpdi-business"),
                            index + 1,
                            bizItemObj.getString("name"),
                            maxVal.setScale(scale, RoundingMode.HALF_UP).toPlainString()
                    ));
                    break;
                case 4:
                    if (msgBuilder.length() > 0) {
                        msgBuilder.append('\n');
                    }
                    msgBuilder.append(MessageFormat.format(
                            ResManager.loadKDString(
                                    "“业务数据分录”第{0}行，“{1}”项目值不符合最小（{2}）、最大（{3}）输入值的要求。",
                                    "BizDataValueValidatorService_04",
                                    "swc-hpdi-business"),
                            index + 1,
                            bizItemObj.getString("name"),
                            minVal.setScale(scale, RoundingMode.HALF_UP).toPlainString(),
                            maxVal.setScale(scale, RoundingMode.HALF_UP).toPlainString()
                    ));
                    break;
                default:
                    break;
            }
        }
        return msgBuilder.toString();
    }

    /**
     * 校验金额类型值
     *
     * @param entry 数据实体
     * @param index 行数
     * @return 错误消息
     */
    public static String checkAmountTypeValue(DynamicObject entry, int index) {
        DynamicObjectCollection entryentity = entry.getDynamicObjectCollection("entryentity");
        // The currency comes from the entry itself, not from each detail, so every amount row of
        // the entry is checked against one currency.
        DynamicObject currency = entry.getDynamicObject("currency");

        // 过滤条件
        List<DynamicObject> details = entryentity.stream()
                .filter((dy) -> "1020_S".equals(dy.getString("bizitem.datatype.number")))
                .collect(Collectors.toList());

        // Both message templates are loaded once before the loop and reused for every failing row.
        String rangeErrorMsg = ResManager.loadKDString(
                "“业务数据分录”第{0}行，金额类型的项目“{1}”币别需要在业务项目规定的币别范围内{2}。",
                "BizDataValueValidatorService_06",
                "swc-hpdi-business");
        String precisionErrorMsg = ResManager.loadKDString(
                "“业务数据分录”第{0}行，“{1}”项目值需控制在对应币别的币别精度范围{2}内。",
                "BizDataValueValidatorService_05",
                "swc-hpdi-business");

        StringBuilder msgBuilder = new StringBuilder();

        // 循环遍历
        for (DynamicObject detail : details) {
            // 明细项目值
            String value = detail.getString("value");
            // 基础资料
            DynamicObject bizItemObj = detail.getDynamicObject("bizitem");
            if (SWCObjectUtils.isEmpty(bizItemObj) || SWCStringUtils.isEmpty(value)) {
                continue;
            }

            // 值小数点位数
            int indexOf = value.indexOf('.');
            // Same digit count as the decimal check; the value is never parsed as a number here,
            // so non-numeric text only goes through the precision and currency checks.
            int precision = 0;
            if (indexOf > 0) {
                precision = value.substring(indexOf + 1).length();
            }
            // With no currency on the entry the method returns null at the first row that has a
            // value; nothing has been appended yet at that point, because every append comes after
            // this test. If no row has a value, the empty string is returned instead.
            if (SWCObjectUtils.isEmpty(currency)) {
                return null;
            }
            // 币别约束
            int amtPrecision = currency.getInt("amtprecision");
            // Example: value "100.123" against an amtprecision of 2 gives precision 3 > 2 and a
            // precision message; the continue then skips the currency-range check for that row.
            if (amtPrecision < precision) {
                if (msgBuilder.length() > 0) {
                    msgBuilder.append('\n');
                }
                msgBuilder.append(MessageFormat.format(
                        precisionErrorMsg,
                        index + 1,
                        bizItemObj.getString("name"),
                        amtPrecision));
                continue;
            }

            // 基础资料币别
            DynamicObjectCollection currencyColl = bizItemObj.getDynamicObjectCollection("currency");
            // Ids decide membership while names are only gathered for the message; the name list
            // comes from HashSet.toString, so it reads as a bracketed, comma-separated list in no
            // fixed order.
            Set<Long> currencyIdSet = new HashSet<>(16);
            Set<String> currencyNameSet = new HashSet<>(16);
            for (DynamicObject currencyObj : currencyColl) {
                currencyIdSet.add(currencyObj.getLong("fbasedataid_id"));
                currencyNameSet.add(currencyObj.getString("fbasedataid.name"));
            }

            // An empty currency collection on the business item allows any currency; otherwise the
            // entry currency's id must be among the fbasedataid_id values.
            if (currencyColl.size() > 0 && !currencyIdSet.contains(currency.getLong("id"))) {
                if (msgBuilder.length() > 0) {
                    msgBuilder.append('\n');
                }
                msgBuilder.append(MessageFormat.format(
                        rangeErrorMsg,
                        index + 1,
                        bizItemObj.getString("name"),
                        currencyNameSet.toString()));
            }
        }

        return msgBuilder.toString();
    }

    /**
     * 校验日期类型值
     *
     * @param entry 数据实体
     * @param index 行数
     * @return 错误消息
     */
    public static String checkDateTypeValue(DynamicObject entry, int index) {
        DynamicObjectCollection entryentity = entry.getDynamicObjectCollection("entryentity");

        // 过滤条件
        List<DynamicObject> details = entryentity.stream()
                .filter((dy) -> "1050_S".equals(dy.getString("bizitem.datatype.number")))
                .collect(Collectors.toList());
        StringBuilder msgBuilder = new StringBuilder();

        // 循环遍历
        for (DynamicObject detail : details) {
            // 明细项目值
            String value = detail.getString("value");

            // 基础资料
            DynamicObject bizItemObj = detail.getDynamicObject("bizitem");
            if (SWCObjectUtils.isEmpty(bizItemObj) || SWCStringUtils.isEmpty(value)) {
                continue;
            }

            // xxxx-xx-xx格式校验
            String[] splitStr = value.trim().split("-");
            // The trimmed value must split on "-" into exactly three parts; String.split drops
            // trailing empty parts, so "2024-01-" yields two parts and fails here.
            if (splitStr.length != 3) {
                if (msgBuilder.length() > 0) {
                    msgBuilder.append('\n');
                }
                msgBuilder.append(MessageFormat.format(
                        ResManager.loadKDString(
                                "“业务数据分录”第{0}行，“{1}”数据不符合业务项目数据类型要求(yyyy-MM-dd)。",
                                "BizDataValueValidatorService_13",
                                "swc-hpdi-business"),
                        index + 1,
                        bizItemObj.getString("name")
                ));
                continue;
            }
            String year = splitStr[0];
            String month = splitStr[1];
            String day = splitStr[2];
            // Part lengths must be 4, 2 and 2, which rejects unpadded forms: "2024-1-05" fails
            // because the month has one character.
            if (year.length() != 4 || month.length() != 2 || day.length() != 2) {
                if (msgBuilder.length() > 0) {
                    msgBuilder.append('\n');
                }
                msgBuilder.append(MessageFormat.format(
                        ResManager.loadKDString(
                                "“业务数据分录”第{0}行，“{1}”数据不符合业务项目数据类型要求(yyyy-MM-dd)。",
                                "BizDataValueValidatorService_13",
                                "swc-hpdi-business"),
                        index + 1,
                        bizItemObj.getString("name")
                ));
                continue;
            }

            // 值实体
            Date dateValue;
            // Parsing receives the untrimmed value even though the shape checks used the trimmed
            // one; any parse exception is caught and reported with the same yyyy-MM-dd message as
            // the two shape checks, so the row gets one message and the loop moves on.
            try {
                // 日期格式化转换
                dateValue = SWCDateTimeUtils.parseDate(value, "yyyy-MM-dd");
            } catch (Exception exception) {
                if (msgBuilder.length() > 0) {
                    msgBuilder.append('\n');
                }
                msgBuilder.append(MessageFormat.format(
                        ResManager.loadKDString(
                                "“业务数据分录”第{0}行，“{1}”数据不符合业务项目数据类型要求(yyyy-MM-dd)。",
                                "BizDataValueValidatorService_13",
                                "swc-hpdi-business"),
                        index + 1,
                        bizItemObj.getString("name")
                ));
                continue;
            }

            // 日期约束
            Date earliestDate = bizItemObj.getDate("earliestdate");
            // Either limit may be absent; which of the three branches runs depends on which of
            // earliestdate and lastdate are null, and with both null the date is not
            // range-checked.
            Date lastDate = bizItemObj.getDate("lastdate");

            // 最早日期、最晚日期约束校验
            if (earliestDate != null && lastDate == null) {
                if (earliestDate.compareTo(dateValue) > 0) {
                    if (msgBuilder.length() > 0) {
                        msgBuilder.append('\n');
                    }
                    msgBuilder.append(MessageFormat.format(
                            ResManager.loadKDString(
                                    "“业务数据分录”第{0}行，“{1}”项目值不符合最早（{2}）日期要求。",
                                    "BizDataValueValidatorService_07",
                                    "swc-hpdi-business"),
                            index + 1,
                            bizItemObj.getString("name"),
                            SWCDateTimeUtils.formatDate(earliestDate)
                    ));
                }
            } else if (earliestDate == null && lastDate != null) {
                if (lastDate.compareTo(dateValue) < 0) {
                    if (msgBuilder.length() > 0) {
                        msgBuilder.append('\n');
                    }
                    msgBuilder.append(MessageFormat.format(
                            ResManager.loadKDString(
                                    "“业务数据分录”第{0}行，“{1}”项目值不符合最晚（{2}）日期要求。",
                                    "BizDataValueValidatorService_08",
                                    "swc-hpdi-business"),
                            index + 1,
                            bizItemObj.getString("name"),
                            SWCDateTimeUtils.formatDate(lastDate)
                    ));
                }

            } else if (earliestDate != null && lastDate != null) {
                // Limits are inclusive: a date equal to earliestdate or lastdate passes, since
                // only compareTo results strictly past a limit fail.
                if (earliestDate.compareTo(dateValue) > 0 || lastDate.compareTo(dateValue) < 0) {
                    if (msgBuilder.length() > 0) {
                        msgBuilder.append('\n');
                    }
                    msgBuilder.append(MessageFormat.format(
                            ResManager.loadKDString(
                                    "“业务数据分录”第{0}行，“{1}”项目值不符合最早（{2}）、最晚（{3}）日期要求。",
                                    "BizDataValueValidatorService_09",
                                    "swc-hpdi-business"),
                            index + 1,
                            bizItemObj.getString("name"),
                            SWCDateTimeUtils.formatDate(earliestDate),
                            SWCDateTimeUtils.formatDate(lastDate)
                    ));
                }
            }
        }
        return msgBuilder.toString();
    }

    /**
     * 校验文本类型值
     *
     * @param entry 数据实体
     * @param index 行数
     * @return 错误消息
     */
    public static String checkTextTypeValue(DynamicObject entry, int index) {
        DynamicObjectCollection entryentity = entry.getDynamicObjectCollection("entryentity");

        // 过滤条件
        List<DynamicObject> details = entryentity.stream()
                .filter((dy) -> "1030_S".equals(dy.getString("bizitem.datatype.number")))
                .collect(Collectors.toList());
        StringBuilder msgBuilder = new StringBuilder();

        // 循环遍历
        for (DynamicObject detail : details) {
            // 明细项目值
            String value = detail.getString("value");

            // 基础资料
            DynamicObject bizItemObj = detail.getDynamicObject("bizitem");
            if (SWCObjectUtils.isEmpty(bizItemObj) || SWCStringUtils.isEmpty(value)) {
                continue;
            }
            // 数据长度校验
            int dataLength = bizItemObj.getInt("datalength");
            // The untrimmed value is measured in Java chars and the limit is inclusive. Example:
            // datalength 5 accepts "abcde" but rejects "abcdef" (6 > 5); a datalength of 0 rejects
            // every non-empty value.
            if (value.length() > dataLength) {
                if (msgBuilder.length() > 0) {
                    msgBuilder.append('\n');
                }
                msgBuilder.append(MessageFormat.format(
                        ResManager.loadKDString(
                                "“业务数据分录”第{0}行，“{1}”项目值长度不符合业务项目数据长度（{2}）要求。",
                                "BizDataValueValidatorService_10",
                                "swc-hpdi-business"),
                        index + 1,
                        bizItemObj.getString("name"),
                        dataLength
                ));
            }
        }
        return msgBuilder.toString();
    }
}

package com.nortarel.ebusiness.client;

/**
 * <p>Title: 支付请求</p>
 * <p>Description: 商户端实现与{@link MerPaymentResponse 支付回应}相配对，支付处理和数字签名</p>
 */

public class MerPaymentRequest {

        /**
         * This is set only by the one-argument constructor. Without it isReadyNow returns false.
         */
        TransInfoBean merPaymentInfo = null;

        private String signedData   = null;
        private boolean successFlag = false;
        private String errMsg       = "";

        /**
         * 空构造函数
         */
        public MerPaymentRequest()
        {
        }

        /**
         * 默认构造函数
         * @param transInfo 交易信息bean
         */
        public MerPaymentRequest(TransInfoBean transInfo)
        {
                merPaymentInfo = transInfo;
        }

        /**
         * 获得银行开放URL
         * @return URL
         */
        public String getBankURL()
        {
                return MerConfigInfo.getValueAt("bankURL");
        }

        /**
         * 获取错误信息
         * @return 错误信息
         */
        public String getErrMsg()
        {
                return errMsg;
        }

        /**
         * 获取网络类型描述
         * @return copy of netType
         */
        public String getNetType()
        {
                return MerConfigInfo.getValueAt("netType");
        }

        /**
         * 获取请求银行的签名数据
         * @return 银行支付请求数据
         */
        public String getReqData()
        {
                return signedData;
        }

        /**
         * 判断是否成功状态
         * @return true,false
         */
        public boolean isReadyNow(){
                // The request is signed only when checkRelationInfo returns 0. The failing code is
                // not kept, and errMsg is not set here.
                successFlag=false;
                if (merPaymentInfo!=null && merPaymentInfo.checkRelationInfo() == 0)
                {
                        // The text that gets signed is whatever XMLDocument.toString returns.
                        signedData=MerConfigInfo.signData((merPaymentInfo.getXMLStr()).toString());
                        if (signedData!=null)
                        {
                                // successFlag is reset on each call, so a later failed call
                                // returns false.
                                successFlag=true;
                        }
                }
                return successFlag;
        }
}

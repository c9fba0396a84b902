/*
 * Response envelope that BaseParam and SignedParam pass to setEncloseClass. Its annotations tag
 * which string field holds the business code, message, status and data, and give three fields
 * extra names.
 */
package zalridex.request.ellabook;

import zalridex.request.parser.annotation.BusiCode;
import zalridex.request.parser.annotation.Code;
import zalridex.request.parser.annotation.Data;
import zalridex.request.parser.annotation.Extra;
import zalridex.request.parser.annotation.Message;

public class EllaBean {
    @BusiCode
    @Extra(name = "ella_extra_code")
    public String code;
    @Message
    @Extra(name = "ella_extra_message")
    public String message;
    @Code
    public String status;
    @Extra(name = "ella_extra_remark")
    public String remark;
    @Data
    public String data;

    public EllaBean() {}
}

/*
 * Turns request-validation exceptions raised in Spring MVC controllers into failed Response bodies
 * carrying a readable message. Each exception is logged before the response is built.
 */
package com.calnelor.phoenix.pim.common.exception;

import com.calnelor.xplatframework.model.Response;

import java.util.Objects;

import javax.validation.ValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 全局异常统一处理类
 */

@RestControllerAdvice
@ResponseBody
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);


    /**
     * 处理使用 @Validated + 实体参数 校验错误抛出的异常
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public Response handleMethodArgumentNotValidException(MethodArgumentNotValidException e) {

        log.error("methodArgumentNotValidException:{},{}",e.getMessage(),e);
        // Only the first field error's default message is returned. If the binding result holds
        // object-level errors but no field error, requireNonNull throws NullPointerException.
        return Response.failed(Objects.requireNonNull(e.getBindingResult().getFieldError()).getDefaultMessage());
    }

    /**
     * 处理使用 @Validated 校验错误抛出的异常
     */
    @ExceptionHandler({ValidationException.class})
    public Response handleValidationException(ValidationException e) {

        log.error("validationException:{},{}",e.getMessage(),e);
        // Uses the wrapped cause's message when there is a cause, otherwise the exception's own
        // message.
        return Response.failed(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
    }
}

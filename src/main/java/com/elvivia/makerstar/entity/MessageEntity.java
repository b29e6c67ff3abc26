package com.elvivia.makerstar.entity;

/**
 * 本地保存的消息记录
 */
public class MessageEntity {
}

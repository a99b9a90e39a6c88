/*
 * Models a detailed product record as plain serializable beans: the product's own fields, plus a
 * nested category, a brand, a list of partner listings (each holding its partner) and the posting
 * user. Every method is a plain getter or setter with no checks, so values come out exactly as
 * they were set. Each nested static class implements Serializable, so the graph can be written
 * together as long as UserDto can be too. The nested classes store ids as long, but their getId
 * methods return them widened to float.
 */
package com.velleria.product_review_api.dto;

import com.velleria.shared_lib.dto.UserDto;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductDetailDto implements Serializable {

    private long id;
    private String createdOn;
    private String updatedOn;
    private String recordStatus;
    private String name;
    private String nameEn;
    /**
     * userId is declared float, so both setUserId and getUserId carry it as a float rather than an
     * integer type.
     */
    private float userId;
    private float rating;
    private String imageName;
    /**
     * The three counts are stored as float, so a count set to 3 reads back as 3.0f.
     */
    private float viewCount;
    private float likeCount;
    private float reviewCount;
    /**
     * getFeatured and isFeatured both read this field and always return the same value.
     */
    private boolean featured;


    /**
     * productCategory, productBrand and userDTO are package-private and have no initializer, so
     * each stays null until its setter runs; readers should check for null.
     */
    ProductCategory productCategory;
    ProductBrand productBrand;
    /**
     * imageArray and productPartners start as empty lists, so their getters return a non-null list
     * unless a setter is given null.
     */
    ArrayList<String> imageArray = new ArrayList<>();
    ArrayList<ProductPartner> productPartners = new ArrayList<>();
    /**
     * This is a boxed Boolean, unlike featured: null means liked was never set, which is distinct
     * from false.
     */
    private Boolean liked;
    UserDto userDTO;

    public long getId() {
        return id;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public float getUserId() {
        return userId;
    }

    public float getRating() {
        return rating;
    }

    public String getImageName() {
        return imageName;
    }

    public float getViewCount() {
        return viewCount;
    }

    public float getLikeCount() {
        return likeCount;
    }

    public float getReviewCount() {
        return reviewCount;
    }

    /**
     * Returns the same field as isFeatured.
     */
    public boolean getFeatured() {
        return featured;
    }

    /**
     * Accepts null, and getLiked then returns null rather than false.
     */
    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public Boolean getLiked() {
        return liked;
    }

    public ProductCategory getProductCategory() {
        return productCategory;
    }

    public ProductBrand getProductBrand() {
        return productBrand;
    }

    public UserDto getUserDTO() {
        return userDTO;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setUserId(float userId) {
        this.userId = userId;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setViewCount(float viewCount) {
        this.viewCount = viewCount;
    }

    public void setLikeCount(float likeCount) {
        this.likeCount = likeCount;
    }

    public void setReviewCount(float reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setProductCategory(ProductCategory productCategory) {
        this.productCategory = productCategory;
    }

    public void setProductBrand(ProductBrand productBrand) {
        this.productBrand = productBrand;
    }

    public void setUserDTO(UserDto userDTO) {
        this.userDTO = userDTO;
    }

    public boolean isFeatured() {
        return featured;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this object.
     */
    public ArrayList<String> getImageArray() {
        return imageArray;
    }

    public void setImageArray(ArrayList<String> imageArray) {
        this.imageArray = imageArray;
    }

    /**
     * Returns the stored list itself; entries added here are serialized with the product.
     */
    public ArrayList<ProductPartner> getProductPartners() {
        return productPartners;
    }

    public void setProductPartners(ArrayList<ProductPartner> productPartners) {
        this.productPartners = productPartners;
    }


    /**
     * Holds the category embedded in a product detail. Unlike ProductCategoryDto, which keeps
     * parentCategoryId as long, this class keeps it as float.
     */
    public static class ProductCategory implements Serializable {
        private long id;
        private String createdOn;
        private String name;
        private String nameEn;
        private float parentCategoryId;

        /**
         * Returns the long id widened to float by Java's implicit conversion, while setId still
         * takes a long.
         */
        public float getId() {
            return id;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public String getName() {
            return name;
        }

        public String getNameEn() {
            return nameEn;
        }

        /**
         * Returns the float exactly as it was set; a parent id of 12 reads back as 12.0f.
         */
        public float getParentCategoryId() {
            return parentCategoryId;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public void setParentCategoryId(float parentCategoryId) {
            this.parentCategoryId = parentCategoryId;
        }
    }


    /**
     * Holds the brand embedded in a product detail, with the same name/nameEn pair as the outer
     * product.
     */
    public static class ProductBrand implements Serializable {

        private long id;
        private String createdOn;
        private String updatedOn;
        private String name;
        private String nameEn;

        /**
         * Returns the long id widened to float, as in the other nested classes.
         */
        public float getId() {
            return id;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public String getUpdatedOn() {
            return updatedOn;
        }

        public String getName() {
            return name;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

        public void setUpdatedOn(String updatedOn) {
            this.updatedOn = updatedOn;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }
    }

    /**
     * Represents one offer of this product at a partner: its price, its link and the full Partner
     * record. productId and partnerId repeat ids as floats, while partner stays null until
     * setPartner runs.
     */
    public static class ProductPartner implements Serializable {


        private long id;
        private String createdOn;
        private String updatedOn;
        private String recordStatus;
        private float productId;
        private float partnerId;
        /**
         * The price is kept as a float here, whereas ProductListItemDto.price holds a String.
         */
        private float productPrice;
        private String urlLink;
        Partner partner;

        /**
         * Returns the long id widened to float; setId takes a long.
         */
        public float getId() {
            return id;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public String getUpdatedOn() {
            return updatedOn;
        }

        public String getRecordStatus() {
            return recordStatus;
        }

        public float getProductId() {
            return productId;
        }

        public float getPartnerId() {
            return partnerId;
        }

        public float getProductPrice() {
            return productPrice;
        }

        public String getUrlLink() {
            return urlLink;
        }

        public Partner getPartner() {
            return partner;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

        public void setUpdatedOn(String updatedOn) {
            this.updatedOn = updatedOn;
        }

        public void setRecordStatus(String recordStatus) {
            this.recordStatus = recordStatus;
        }

        public void setProductId(float productId) {
            this.productId = productId;
        }

        public void setPartnerId(float partnerId) {
            this.partnerId = partnerId;
        }

        public void setProductPrice(float productPrice) {
            this.productPrice = productPrice;
        }

        public void setUrlLink(String urlLink) {
            this.urlLink = urlLink;
        }

        public void setPartner(Partner partner) {
            this.partner = partner;
        }
    }

    /**
     * Describes the partner behind a listing, including its own link and image fields.
     */
    public static class Partner implements Serializable {
        private long id;
        private String createdOn;
        private String updatedOn;
        private String recordStatus;
        private String name;
        private String urlLink;
        private String imageName;
        /**
         * imageId is a float that sits alongside the imageName string.
         */
        private float imageId;

        /**
         * Returns the long id widened to float, matching the other nested getters.
         */
        public float getId() {
            return id;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public String getUpdatedOn() {
            return updatedOn;
        }

        public String getRecordStatus() {
            return recordStatus;
        }

        public String getName() {
            return name;
        }

        public String getUrlLink() {
            return urlLink;
        }

        public String getImageName() {
            return imageName;
        }

        public float getImageId() {
            return imageId;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

        public void setUpdatedOn(String updatedOn) {
            this.updatedOn = updatedOn;
        }

        public void setRecordStatus(String recordStatus) {
            this.recordStatus = recordStatus;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrlLink(String urlLink) {
            this.urlLink = urlLink;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public void setImageId(float imageId) {
            this.imageId = imageId;
        }
    }


}
